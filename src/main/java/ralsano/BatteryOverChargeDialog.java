/*
 * Shows the over-charge scenery dialog: the base fragment builds the layout and calls these hooks
 * for the icon, text, button look and enable flag. It uses getAdContent when cached ad data exists
 * and getDialogContent otherwise. Both text paths read the same millisecond extra and round it to
 * whole minutes. A button tap either launches the recommended package or opens the ad's click URL,
 * reports the click, and in every path finishes the host activity.
 */
package ralsano;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dl.shell.scenerydispatcher.R;

public class BatteryOverChargeDialog extends SceneryDialogFragment {


	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		return super.onCreateView(inflator, root, savaBundle);
	}

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_chargebattery_icon;
	}

	@Override
	protected Spanned getDialogContent() {
		// A missing extra gives 0, shown as 0 minutes. Rounding is to nearest: 5,400,000 ms gives
		// 90, and 90,000 ms (1.5 minutes) gives 2.
		long millis = intent.getLongExtra("scenery_charge_extra_minutes", 0);
		int minutes = (int) Math.round((double) millis / DateUtils.MINUTE_IN_MILLIS);
        
		return Html.fromHtml(getString(R.string.scenery_charge_dialog_content, minutes));
	}
    @Override
    protected Spanned getAdContent() {
        long millis = intent.getLongExtra("scenery_charge_extra_minutes", 0);
        int minutes = (int) Math.round((double) millis / DateUtils.MINUTE_IN_MILLIS);
        // Any exception from formatting, such as a null description or a specifier that does not
        // accept an int, falls back to the resource string with the same minute count.
        try {
            return Html.fromHtml(String.format(adData.description, minutes));
        } catch (Exception e) {
            return Html.fromHtml(getString(R.string.scenery_charge_dialog_content, minutes));
        }
    }
    
	@Override
	protected Spanned getButtonText() {
		return Html.fromHtml(getString(R.string.btn_download));
	}

	@Override
	protected int getButtonBackground() {
		return R.drawable.scenery_green_gradient_btn;
	}

	@Override
	protected void onButtonClick() {
		final FragmentActivity activity = getActivity();
        // With ad data, nothing is launched or reported when clickUrl is empty; the literal
        // "usedefault" means launch the recommended package instead of opening a URL.
        if (adData != null) {
            final String openUrl = adData.clickUrl;
            if (!TextUtils.isEmpty(openUrl)) {
                if ("usedefault".equals(openUrl)) {
                    SceneryNavigator.launch(activity, recommendPackage, "BatteryOverChargeEntry", "a");
                } else {
                    SceneryNavigator.openUrl(activity, openUrl);
                }
                reportClick(activity, recommendPackage);
            }
        } else {
    		SceneryNavigator.launch(activity, recommendPackage, "BatteryOverChargeEntry", "a");
    		reportClick(activity, recommendPackage);
        }
		getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		return AdConfig.isAdLabelOn(getActivity(), "scenery_charge");
	}

	@Override
	protected String getRecommendPackage() {
		return "com.daldato.dxbs";
	}
}

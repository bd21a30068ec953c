/*
 * Shows the phone-temperature scenery dialog, inserting a temperature from the intent into the
 * resource text or the cloud description. The resource path gets the value as a string and the ad
 * path as an int. The ad path falls back to the resource text when formatting throws. A tap
 * follows the ad click URL or launches the recommended package, reports the click and finishes the
 * activity.
 */
package ralsano;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dl.shell.scenerydispatcher.R;

public class PhoneTempDialog extends SceneryDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		return super.onCreateView(inflator, root, savaBundle);
	}

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_dl_phonetemp_icon;
	}
	
	@Override
	protected Spanned getDialogContent() {
		// A missing extra gives 40, which the text shows as "40".
		final int temp = intent.getIntExtra("scenery_extra_phonetemperature", 40);
		return Html.fromHtml(getString(R.string.shell_dlsdk_battery_phonetemp_content, "" + temp));
	}

	@Override
	protected Spanned getAdContent() {
		final int temp = intent.getIntExtra("scenery_extra_phonetemperature", 40);
		try {
			// The int argument needs a specifier such as %d or %s; a null description or an
			// incompatible specifier throws and lands in the fallback.
			return Html.fromHtml(String.format(adData.description, temp));
		} catch (Exception e) {
			return Html.fromHtml(getString(R.string.shell_dlsdk_battery_phonetemp_content, "" + temp));
		}
	}
	
	@Override
	protected Spanned getButtonText() {
		return Html.fromHtml(getString(R.string.btn_download));
	}

	@Override
	protected int getButtonBackground() {
		return R.drawable.scenery_blue_gradient_btn;
	}

	@Override
	protected void onButtonClick() {
		final FragmentActivity activity = getActivity();
		if (adData != null) {
			String openUrl = adData.clickUrl;
			// An empty clickUrl skips navigation and reporting; the activity still finishes.
			if (!TextUtils.isEmpty(openUrl)) {
				if ("usedefault".equals(openUrl)) {
					SceneryNavigator.launch(activity, recommendPackage, "PhoneTempEntry", "a");
				} else {
					SceneryNavigator.openUrl(activity, openUrl);
				}
				reportClick(activity, recommendPackage);
			}
		} else {
			// Without ad data recommendPackage was reset to getRecommendPackage, so this test
			// matches.
			if (TextUtils.equals("com.duapps.coolermaster.cpucooler", recommendPackage)) {
				SceneryNavigator.launch(activity, recommendPackage, "PhoneTempEntry", "a");
				reportClick(activity, recommendPackage);
			}
		}
		getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		return AdConfig.isAdLabelOn(getActivity(), "scenery_phonetemperture");
	}

	@Override
	protected String getRecommendPackage() {
		return "com.duapps.coolermaster.cpucooler";
	}

}

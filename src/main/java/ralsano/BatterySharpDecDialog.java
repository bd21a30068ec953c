/*
 * Shows the sharp battery-drop scenery dialog with fixed text from resources. It has no
 * getAdContent override, so the ad text is the raw description rendered by the base class. The
 * button follows the cloud click URL when ad data exists, and otherwise launches the default
 * recommended package; either way it then finishes the activity.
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

public class BatterySharpDecDialog extends SceneryDialogFragment {


	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		return super.onCreateView(inflator, root, savaBundle);
	}

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_dl_batterysharpdec_icon;
	}

	@Override
	protected Spanned getDialogContent() {
		return Html.fromHtml(getString(R.string.shell_dlsdk_battery_sharpdec_content));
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
		// When clickUrl is empty the tap only closes the activity and reports nothing.
		if (adData != null) {
			String openUrl = adData.clickUrl;
			if (!TextUtils.isEmpty(openUrl)) {
				if ("usedefault".equals(openUrl)) {
					SceneryNavigator.launch(activity, recommendPackage, "BatterySharpDecEntry", "a");
				} else {
					SceneryNavigator.openUrl(activity, openUrl);
				}
				reportClick(activity, recommendPackage);
			}
		} else {
			// Without ad data, initData resets recommendPackage to getRecommendPackage, so this
			// comparison matches the same hard-coded package and the launch runs.
			if (TextUtils.equals("com.daldato.dxbs", recommendPackage)) {
				SceneryNavigator.launch(activity, recommendPackage, "BatterySharpDecEntry", "a");
				reportClick(activity, recommendPackage);
			}
		}
		getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		return AdConfig.isAdLabelOn(getActivity(), "scenery_battery_sharpdec");
	}

	@Override
	protected String getRecommendPackage() {
		return "com.daldato.dxbs";
	}

}

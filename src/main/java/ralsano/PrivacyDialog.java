/*
 * Shows the privacy scenery dialog using the switch-app header, text and a violet button. It
 * overrides initIntent so the host activity's intent is in place before the base class inflates
 * the layout. A tap follows the ad click URL or launches the recommended package, reports the
 * click and finishes the activity in every case.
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

public class PrivacyDialog extends SceneryDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		return super.onCreateView(inflator, root, savaBundle);
	}

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_switch_app_dialog_title_advanced;
	}

	@Override
	protected Spanned getDialogContent() {
		return Html.fromHtml(getString(R.string.scenery_switch_app_dialog_content_advanced));
	}

	@Override
	protected Spanned getButtonText() {
		return Html.fromHtml(getString(R.string.btn_download));
	}

	@Override
	protected int getButtonBackground() {
		return R.drawable.scenery_violet_gradient_btn;
	}

	@Override
	protected void onButtonClick() {
		final FragmentActivity activity = getActivity();
		if (adData != null) {
			String openUrl = adData.clickUrl;
			if (!TextUtils.isEmpty(openUrl)) {
				if ("usedefault".equals(openUrl)) {
					SceneryNavigator.launch(getActivity(), recommendPackage, "PrivacyEntry", "a");
				} else {
					SceneryNavigator.openUrl(activity, openUrl);
				}
				reportClick(activity, recommendPackage);
			}
		} else {
			// No ad data: launch the default package restored by initData and report it.
			SceneryNavigator.launch(activity, recommendPackage, "PrivacyEntry", "a");
			reportClick(activity, recommendPackage);
		}

		getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		return AdConfig.isAdLabelOn(getActivity(), "scenery_switch_app");
	}

	@Override
	protected void initIntent() {
		// An intent given through setIntent is kept; only a null one is replaced with the
		// activity's intent. initData repeats the same check later, so this only moves the step
		// earlier.
		if (intent == null) {
			intent = getActivity().getIntent();
		}
	}

	@Override
	protected String getRecommendPackage() {
		return "com.duapps.antivirus";
	}
}

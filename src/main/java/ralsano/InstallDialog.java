/*
 * Shows the install scenery dialog, keeping its scenery label and default package in two fields
 * that isSceneryEnabled and getRecommendPackage return. The text and button label come from
 * resources, and the ad path uses the base getAdContent. A tap follows the ad click URL, or
 * launches the recommended package when there is no ad data, then reports the click and finishes
 * the activity.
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

public class InstallDialog extends SceneryDialogFragment {

	/**
	 * Label passed to AdConfig.isAdLabelOn to decide whether the ad marker image is visible.
	 */
	private final String sceneryKey = "scenery_install";
	/**
	 * Default package that initData uses when the intent gives none or no ad data is cached.
	 */
	private final String packageName = "com.duapps.antivirus";

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		return super.onCreateView(inflator, root, savaBundle);
	}

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_install_dialog_title;
	}

	@Override
	protected Spanned getDialogContent() {
		return Html.fromHtml(getString(R.string.scenery_install_dialog_content));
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
			// An empty clickUrl skips both the navigation and the click report.
			if (!TextUtils.isEmpty(openUrl)) {
				if ("usedefault".equals(openUrl)) {
					SceneryNavigator.launch(getActivity(), recommendPackage, "InstallEntry", "a");
				} else {
					SceneryNavigator.openUrl(activity, openUrl);
				}
				reportClick(activity, recommendPackage);
			}
		} else {
			// Without ad data recommendPackage already holds packageName, set by initData.
			SceneryNavigator.launch(getActivity(), recommendPackage, "InstallEntry", "a");
			reportClick(activity, recommendPackage);
		}
		getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		return AdConfig.isAdLabelOn(getActivity(), sceneryKey);
	}

	@Override
	protected String getRecommendPackage() {
		return packageName;
	}
}

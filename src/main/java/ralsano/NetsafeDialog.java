/*
 * Shows the network-safety scenery dialog with fixed resource text and an orange button; the ad
 * text comes from the base getAdContent. On a tap it opens the ad click URL, or launches the
 * recommended package for "usedefault" or when no ad data exists. It then reports the click and
 * finishes the activity.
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

public class NetsafeDialog extends SceneryDialogFragment {


	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		return super.onCreateView(inflator, root, savaBundle);
	}

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_dl_netsafe_icon;
	}

	@Override
	protected Spanned getDialogContent() {
		return Html.fromHtml(getString(R.string.shell_dlsdk_battery_netsafe_content));
	}

	@Override
	protected Spanned getButtonText() {
		return Html.fromHtml(getString(R.string.btn_download));
	}

	@Override
	protected int getButtonBackground() {
		return R.drawable.scenery_orange_gradient_btn;
	}

	@Override
	protected void onButtonClick() {
		final FragmentActivity activity = getActivity();
		if (adData != null) {
			String openUrl = adData.clickUrl;
			// An empty clickUrl finishes without navigating or reporting.
			if (!TextUtils.isEmpty(openUrl)) {
				if ("usedefault".equals(openUrl)) {
					SceneryNavigator.launch(activity, recommendPackage, "NetsafeEntry", "a");
				} else {
					SceneryNavigator.openUrl(activity, openUrl);
				}
				reportClick(activity, recommendPackage);
			}
		} else {
			// Matches because initData sets recommendPackage to getRecommendPackage whenever
			// adData is null.
			if (TextUtils.equals("com.daldato.optimizer.duplay", recommendPackage)) {
				SceneryNavigator.launch(activity, recommendPackage, "NetsafeEntry", "a");
				reportClick(activity, recommendPackage);
			}
		}
		getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		// Only the ad marker image's visibility depends on this label.
		return AdConfig.isAdLabelOn(getActivity(), "scenery_netsafe");
	}

	@Override
	protected String getRecommendPackage() {
		return "com.daldato.optimizer.duplay";
	}
}

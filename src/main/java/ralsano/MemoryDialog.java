/*
 * Shows the memory-usage scenery dialog, inserting a percentage from the intent into either the
 * resource text or the cloud description. The percent value is turned into a string with a
 * trailing percent sign before formatting, so both paths receive text. A tap follows the ad click
 * URL or, with no ad data, launches the default package under "MemoryEntry", reports it and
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

public class MemoryDialog extends SceneryDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		return super.onCreateView(inflator, root, savaBundle);
	}

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_dl_memory_icon;
	}

	@Override
	protected Spanned getDialogContent() {
		// A missing extra gives 85, shown as "85%"; a stored 60 gives "60%".
		String ratio = intent.getIntExtra("scenery_extra_memorypercent", 85) + "%";
		return Html.fromHtml(getString(R.string.shell_dlsdk_battery_memory_content, ratio));
	}
	
	@Override
	protected Spanned getAdContent() {
		String ratio = intent.getIntExtra("scenery_extra_memorypercent", 85) + "%";
		try {
			// The description receives one string argument. Any exception, such as a null
			// description or a numeric specifier like %d, falls back to the resource text with the
			// same ratio.
			return Html.fromHtml(String.format(adData.description, ratio));
		} catch (Exception e) {
			return Html.fromHtml(getString(R.string.shell_dlsdk_battery_memory_content, ratio));
		}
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
			// An empty clickUrl finishes the activity without navigating or reporting.
			if (!TextUtils.isEmpty(openUrl)) {
				if ("usedefault".equals(openUrl)) {
					SceneryNavigator.launch(activity, recommendPackage, "MemoryEntry", "a");
				} else {
					SceneryNavigator.openUrl(activity, openUrl);
				}
				reportClick(activity, recommendPackage);
			}
		} else {
			// initData restores this same default package whenever adData is null, so the test
			// matches on this path.
			if (TextUtils.equals("com.daldato.optimizer.duplay", recommendPackage)) {
				SceneryNavigator.launch(activity, recommendPackage, "MemoryEntry", "a");
				reportClick(activity, recommendPackage);
			}
		}
		getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		return AdConfig.isAdLabelOn(getActivity(), "scenery_memoryusage");
	}

	@Override
	protected String getRecommendPackage() {
		return "com.daldato.optimizer.duplay";
	}

}

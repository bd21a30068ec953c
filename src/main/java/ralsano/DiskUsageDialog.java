/*
 * Shows the disk-usage scenery dialog, filling the text with a size and a day count taken from two
 * intent extras. getDialogContent formats the resource text with both values as strings.
 * getAdContent formats the cloud description with the raw numbers and falls back to the resource
 * text on any exception. A tap follows the ad click URL or launches the recommended package under
 * the "DiskEntry" entry, reports the click, and finishes the activity.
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

public class DiskUsageDialog extends SceneryDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		return super.onCreateView(inflator, root, savaBundle);
	}

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_dialog_disk_image_header;
	}

	@Override
	protected Spanned getDialogContent() {
		// The byte count is divided by 1,048,576 with integer division, so 157,286,400 bytes
		// becomes 150 and anything below 1,048,576 becomes 0; a missing extra also gives 0.
		final long release_size = intent.getLongExtra("scenery_extra_disk_usage_size", 0) / (1024 * 1024);
		final long mills = intent.getLongExtra("scenery_extra_disk_usage_day", 0);
		final String size = "" + release_size;
		// Days round to nearest: 129,600,000 ms (1.5 days) becomes 2.
		final String day = "" + (int) Math.round((double) mills / DateUtils.DAY_IN_MILLIS);
		return Html.fromHtml(getString(R.string.scenery_disk_usage_dialog_content, size, day));
	}
	
	@Override
	protected Spanned getAdContent() {
		final long release_size = intent.getLongExtra("scenery_extra_disk_usage_size", 0) / (1024 * 1024);
		final long mills = intent.getLongExtra("scenery_extra_disk_usage_day", 0);
		final int day = (int) Math.round((double) mills / DateUtils.DAY_IN_MILLIS);
		try {
			// Here size is a long and day an int, so the description's specifiers must accept
			// numbers, whereas the resource string receives both values as text.
			return Html.fromHtml(String.format(adData.description, release_size, day));
		} catch (Exception e) {
			return Html.fromHtml(getString(R.string.scenery_disk_usage_dialog_content, "" + release_size, "" + day));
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
            final String openUrl = adData.clickUrl;
            // An empty clickUrl skips both navigation and the click report; only the finish below
            // runs.
            if (!TextUtils.isEmpty(openUrl)) {
                if ("usedefault".equals(openUrl)) {
                    SceneryNavigator.launch(activity, recommendPackage, "DiskEntry", "a");
                } else {
                    SceneryNavigator.openUrl(activity, openUrl);
                }
                reportClick(activity, recommendPackage);
            }
        } else {
    		// No ad data: launch and report the default package that initData restored.
    		SceneryNavigator.launch(activity, recommendPackage, "DiskEntry", "a");
    		reportClick(activity, recommendPackage);
        }

		getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		return AdConfig.isAdLabelOn(getActivity(), "scenery_disk_usage");
	}

	@Override
	protected String getRecommendPackage() {
		return "com.daldato.optimizer.duplay";
	}
}

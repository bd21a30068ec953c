/*
 * Shows the flashlight scenery dialog with resource text and its own button label. Unlike the
 * other dialogs, it returns no default package and reports the scenery as disabled, so the base
 * class makes the ad marker image invisible. A tap acts only when ad data with a non-empty click
 * URL exists; otherwise it just finishes the activity.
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

public class FlashlightDialog extends SceneryDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		// The base call builds and stores rootView and returns it, so returning the field gives
		// the same view.
		super.onCreateView(inflator, root, savaBundle);
		return rootView;
	}

	@Override
	protected int getHeaderIcon() {
		return R.drawable.shell_scenery_dl_flashlight_icon;
	}

	@Override
	protected Spanned getDialogContent() {
		return Html.fromHtml(getString(R.string.shell_dlsdk_battery_flashlight_content));
	}

	@Override
	protected Spanned getButtonText() {
		return Html.fromHtml(getString(R.string.shell_dlsdk_battery_flashlight_button));
	}

	@Override
	protected int getButtonBackground() {
		return R.drawable.scenery_blue_gradient_btn;
	}

	@Override
	protected void onButtonClick() {
                final FragmentActivity activity = getActivity();
                // With "usedefault" this launches recommendPackage. That value comes only from the
                // intent extra, and is null when the intent gives none, because
                // getRecommendPackage returns null.
                if (adData != null && !TextUtils.isEmpty(adData.clickUrl)) {
                    String openUrl = adData.clickUrl;
                    if ("usedefault".equals(openUrl)) {
                        SceneryNavigator.launch(activity, recommendPackage, "FlashlightEntry", "a");
                    } else {
                        SceneryNavigator.openUrl(activity, openUrl);
                    }
                    reportClick(activity, recommendPackage);
                }
                getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		// Hard-coded false, so updateViews hides the ad marker image for this dialog.
		return false;
	}

	@Override
	protected String getRecommendPackage() {
		return null;
	}
}

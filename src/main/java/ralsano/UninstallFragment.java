/*
 * Supplies the header icon, HTML-formatted text, button style and click action of the scenery
 * dialog shown after an app is removed. The ad label switch decides whether the dialog is enabled,
 * and the recommended package is fixed.
 */
package ralsano;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.R;

/**
 * Uninstall dialog: recommends the cleaner after an app is removed.
 */
public class UninstallFragment extends SceneryDialogFragment {

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_uninstall_dialog_left;
	}

	@Override
	protected Spanned getDialogContent() {
		return Html.fromHtml(getString(R.string.shell_dlsdk_battery_uninstall_content));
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
		// Without ad data, the recommended package is launched. With ad data, a clickUrl of
		// exactly "usedefault" launches the package, any other non-empty value is opened as a URL,
		// and an empty one opens and reports nothing.
		if (adData != null) {
			String openUrl = adData.clickUrl;
			if (!TextUtils.isEmpty(openUrl)) {
				if ("usedefault".equals(openUrl)) {
					SceneryNavigator.launch(activity, recommendPackage, "UninstallEntry", "a");
				} else {
					SceneryNavigator.openUrl(activity, openUrl);
				}
				reportClick(activity, recommendPackage);
			}
		} else {
			SceneryNavigator.launch(activity, recommendPackage, "UninstallEntry", "a");
			reportClick(activity, recommendPackage);
		}
		// The activity closes on every path, even when nothing was opened.
		getActivity().finish();
	}

	@Override
	protected boolean isSceneryEnabled() {
		return AdConfig.isAdLabelOn(getActivity(), "scenery_uninstall");
	}

	@Override
	protected String getRecommendPackage() {
		return "com.daldato.optimizer.duplay";
	}
}

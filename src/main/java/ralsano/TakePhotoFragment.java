/*
 * Supplies the dialog's icon, HTML-formatted text, button text and button background, and decides
 * what the button opens. With ad data, a non-empty click URL is either the keyword "usedefault",
 * which launches the recommended package at the "PhotoTakeEntry" entry, or a URL to open. With no
 * ad data, the package is launched directly. Each launch is reported as a click, the show is
 * reported with a shortened source name, and the host activity finishes after every button click.
 */
package ralsano;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.R;

/**
 * Take-photo dialog: recommends the photo editor after a picture is taken.
 */
public class TakePhotoFragment extends SceneryDialogFragment {

	@Override
	protected int getHeaderIcon() {
		return R.drawable.scenery_magic_pic_title;
	}

	@Override
	protected Spanned getDialogContent() {
		return Html.fromHtml(getString(R.string.scenery_take_photo_dialog_content));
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
			// An empty click URL opens nothing and reports no click, yet the activity still
			// finishes below.
			if (!TextUtils.isEmpty(openUrl)) {
				if ("usedefault".equals(openUrl)) {
					SceneryNavigator.launch(activity, recommendPackage, "PhotoTakeEntry", "a");
				} else {
					SceneryNavigator.openUrl(activity, openUrl);
				}
				reportClick(activity, recommendPackage);
			}
		} else {
			SceneryNavigator.launch(activity, recommendPackage, "PhotoTakeEntry", "a");
			reportClick(activity, recommendPackage);
		}
		getActivity().finish();
	}

	@Override
	protected void reportShow() {
		// Dialog type 2 is reported under the gif entry name; entryName is a shared field that is
		// set here before the report uses it.
		entryName = dialogType == 2 ? "PhotoTakeEntry_gif" : "PhotoTakeEntry";
		// The known sources are reported by their short names.
		String source = scenerySource;
		if (TextUtils.equals(source, "extra_source_home")) {
			source = "home";
		} else if (TextUtils.equals(source, "extra_source_gallery")) {
			source = "gallery";
		}
		ReportHelper.reportShow(getActivity(), recommendPackage, source, entryName);
	}

	@Override
	protected boolean isSceneryEnabled() {
		return AdConfig.isAdLabelOn(getActivity(), "scenery_take_photo");
	}

	@Override
	protected String getRecommendPackage() {
		return "cn.jingling.motu.photowonder";
	}
}

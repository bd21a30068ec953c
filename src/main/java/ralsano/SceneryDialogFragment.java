/*
 * Base fragment for the scenery dialogs. onCreateView inflates one shared layout, wires the close
 * and action buttons, reads the intent and cached ad data, fills the views and reports the show.
 * Subclasses supply the header icon, text, button label and background, enable flag, default
 * package and click handling through abstract hooks. State read from the intent and the ad cache
 * lives in protected fields that the hooks and click handlers read afterwards. dialogType is fixed
 * during updateViews and then decides the entry name used by both show and click reports.
 */
package ralsano;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl.shell.common.ShimmerFrameLayout;
import com.dl.shell.common.download.AdData;
import com.dl.shell.scenerydispatcher.R;
import com.dl.shell.video.gif.GifViewController;

public abstract class SceneryDialogFragment extends Fragment {

	protected View rootView;
	// 1 for a static header image, 2 when the ad shows a gif
	protected int dialogType = 1;

	protected ImageView closeButton;
	protected FrameLayout jumpButtonLayout;
	protected TextView contentText;
	protected ImageView adImage;
	protected ImageView headerImage;
	protected ShimmerFrameLayout shimmerLayout;
	protected TextView installButtonText;
	protected GifViewController gifView;

	/**
	 * Cached cloud data for cloudPackage, or null; null selects the resource-driven content and
	 * the subclass's default package.
	 */
	protected AdData adData;

	protected String recommendPackage;
	protected String cloudPackage;
	protected String sceneryName;
	protected String entryName;
	protected String scenerySource;
	/**
	 * Source of every extra; set through setIntent, or taken from the activity in initIntent or
	 * initData.
	 */
	protected Intent intent;

	protected ImageLoader imageLoader;

	/**
	 * Read once when the class is loaded, so the logging switch stays fixed for the process.
	 */
	public static final boolean debug = SceneryLogger.isDebug();

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup root, Bundle savaBundle) {
		// Runs first so a subclass can set the intent before any view work.
		initIntent();

		rootView = inflator.inflate(R.layout.scenery_dialog_fragment_layout, root, false);
		closeButton = (ImageView) rootView.findViewById(R.id.dialog_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reportClose();
				// Closing reports the close first, then finishes the host activity.
				getActivity().finish();
			}
		});

		jumpButtonLayout = (FrameLayout) rootView.findViewById(R.id.jump_to_google_play);
		jumpButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonClick();
			}
		});

		contentText = (TextView) rootView.findViewById(R.id.dialog_content);
		// Style 2 is set here and set again in updateViews, which also moves the content text to
		// style 1.
		Typeface txfTypeface = FontProvider.getTypeface(2);
		contentText.setTypeface(txfTypeface);
		adImage = (ImageView) rootView.findViewById(R.id.ad_dialogview);
		headerImage = (ImageView) rootView.findViewById(R.id.image_header);
		installButtonText = (TextView) rootView.findViewById(R.id.install_btn_textview);
		installButtonText.setTypeface(txfTypeface);
		gifView = (GifViewController) rootView.findViewById(R.id.gif_view);
		shimmerLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.scenery_btn_bg);

		// Order matters: updateViews needs the fields initData fills, and reportShow needs the
		// dialogType that updateViews sets.
		initData();
		updateViews();
		reportShow();

		return rootView;
	}

	/**
	 * Takes effect only if called before onCreateView; otherwise the activity's intent is used.
	 */
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	

	private void initData() {
		if (intent == null) {
			intent = getActivity().getIntent();
		}
		// The intent's recommended package survives only when it is non-empty and ad data is found
		// below; otherwise getRecommendPackage replaces it.
		recommendPackage = intent.getStringExtra("scenery_extra_recommend_package");
		sceneryName = intent.getStringExtra("scenery_extra_name");
		entryName = intent.getStringExtra("scenery_extra_entry");
		scenerySource = intent.getStringExtra("scenery_extra_source");
		if (TextUtils.isEmpty(recommendPackage)) {
			// use default package if not specified by intent
			recommendPackage = getRecommendPackage();
		}

		cloudPackage = intent.getStringExtra("scenery_extra_recommend_clound_package");
		// Looks up ad data by the cloud package extra; a miss leaves adData null.
		adData = AdDataCache.getInstance().getAdData(cloudPackage);
		// gifPath is filled only when gifUrl is non-empty and isCached accepts it; updateViews
		// switches to gif mode only on a non-empty gifPath.
		if (adData != null && !TextUtils.isEmpty(adData.gifUrl) && ResourceCache.getInstance().isCached(adData.gifUrl)) {
			adData.gifPath = ResourceCache.getInstance().getCachedPath(adData.gifUrl);
		}
		if (adData == null) {
			// use default package if not from cloud control
			recommendPackage = getRecommendPackage();
		}
		// Created even when adData is null, though only the ad image branch of updateViews uses
		// it.
		imageLoader = ImageLoaderFactory.getImageLoader(AppContext.get());

		if (debug) {
			SceneryLogger.log("BaseFragment", "mRecommendPkg = " + recommendPackage);
			SceneryLogger.log("BaseFragment", "mRecommendCloudPkg = " + cloudPackage);
			SceneryLogger.log("BaseFragment", "mAdData = " + adData);
		}
	}

	private void updateViews() {
		// There are three header cases with ad data. A cached gif plays and hides the header
		// image. Otherwise imageUrl is loaded, with the subclass icon shown while loading, on an
		// empty URL and on failure. Failing that, the icon is set directly.
		if (adData != null) {
			contentText.setTypeface(FontProvider.getTypeface(1));
			contentText.setText(getAdContent());
			installButtonText.setTypeface(FontProvider.getTypeface(2));
			// With ad data the button label comes from the cloud buttonText, not from
			// getButtonText.
			installButtonText.setText(Html.fromHtml(adData.buttonText));
			if (!TextUtils.isEmpty(adData.gifPath)) {
				dialogType = 2;
				headerImage.setVisibility(View.GONE);
				gifView.setData(adData, 2);
				gifView.start();
			} else {
				gifView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(adData.imageUrl)) {
					// Images decode as RGB_565 and use only the disk cache, skipping the memory
					// cache.
					DisplayOptions options = new DisplayOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
							.decodingOptions(new BitmapFactory.Options())
							.cacheInMemory(false).cacheOnDisk(true)
							.imageOnLoading(getHeaderIcon()).imageForEmptyUri(getHeaderIcon())
							.imageOnFail(getHeaderIcon()).build();
					imageLoader.displayImage(adData.imageUrl, headerImage, options);
				} else {
					headerImage.setBackgroundResource(getHeaderIcon());
				}
			}
		} else {
			// Without ad data only the subclass hooks feed the views, and the gif view is hidden.
			contentText.setTypeface(FontProvider.getTypeface(1));
			installButtonText.setTypeface(FontProvider.getTypeface(2));
			gifView.setVisibility(View.GONE);
			headerImage.setBackgroundResource(getHeaderIcon());
			contentText.setText(getDialogContent());
			installButtonText.setText(getButtonText());
		}
		// The background, shimmer and marker visibility apply in both branches.
		installButtonText.setBackgroundResource(getButtonBackground());
		shimmerLayout.setAutoStart(true);
		if (isSceneryEnabled()) {
			adImage.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the image's space in the layout, so the dialog does not shift.
			adImage.setVisibility(View.INVISIBLE);
		}
	}


	protected abstract int getHeaderIcon();

	protected abstract Spanned getDialogContent();

	protected abstract Spanned getButtonText();

	protected abstract int getButtonBackground();

	protected abstract void onButtonClick();

	protected abstract boolean isSceneryEnabled();

	protected abstract String getRecommendPackage();

	protected void initIntent() {
	}

	protected void reportShow() {
		// Gif dialogs append "_gif" to the entry, so an entry name E is reported as E_gif.
		if (dialogType == 2) {
			ReportHelper.reportShow(getActivity(), recommendPackage, scenerySource, entryName + "_gif");
		} else {
			ReportHelper.reportShow(getActivity(), recommendPackage, scenerySource, entryName);
		}
	}

	protected void reportClose() {
		// Uses sceneryName with "_dialog" appended and a fixed value of 1; a null sceneryName
		// yields "null_dialog" by string concatenation.
		ReportHelper.reportValue(getActivity(), "duscenery_sdk_close", sceneryName + "_dialog", 1);
	}

	protected Spanned getAdContent() {
		// The base ad text renders the description unchanged; subclasses that insert numbers
		// override this and fall back to resource text on errors.
		return Html.fromHtml(adData.description);
	}
 
	/**
	 * Subclasses call this after navigating. It sends the click to ReportHelper, then stores the
	 * click time and the same entry string in AdConfig under pkg.
	 */
	protected void reportClick(Context context, String pkg) {
		String entry;
		if (2 == dialogType) {
			entry = entryName + "_gif";
		} else {
			entry = entryName;
		}

		ReportHelper.reportClick(context, pkg, entry);

		AdConfig.saveClickTime(context, pkg, System.currentTimeMillis());
		AdConfig.saveClickEntry(context, pkg, entry);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

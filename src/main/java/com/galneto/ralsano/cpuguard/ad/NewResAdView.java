/*
 * Shows a result-page card that renders a native ad when one is given and otherwise promotes a
 * photo editor app using local images and strings. The three-argument constructor stores the scene
 * and calls bindData, which calls initViews once to inflate one of two layouts and look up the
 * child views, then fills in title, body, icon, call-to-action and either a media view or a cover
 * image. In the media layout a close button destroys the ad and switches the card to the photo
 * editor fallback. Ad show and click events go through reportEvent, while fallback shows and
 * clicks are reported through the recommend stats helpers.
 */
package com.galneto.ralsano.cpuguard.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galneto.ralsano.R;
import com.galneto.ralsano.cpuguard.ui.CommonRippleFrameLayout;
import com.duapps.ad.DuMediaView;
import com.duapps.ad.entity.strategy.NativeAd;

import org.json.JSONException;
import org.json.JSONObject;

import ralsano.AdPlacementIds;
import ralsano.StatsReporter;
import ralsano.RecommendStats;
import ralsano.RecommendReporter;
import ralsano.DxClickListener;
import ralsano.ReportConfig;
import ralsano.NetworkUtils;
import ralsano.PackageUtils;
import ralsano.LoadFailReason;
import ralsano.ImageLoadCallback;
import ralsano.AdScene;
import ralsano.RecommendAppHelper;

public class NewResAdView extends BaseCardView {
	private FrameLayout adChoiceContainer;
	/**
	 * Scene whose key is attached to every photo editor show and click report and to the saved
	 * market entry.
	 */
	private AdScene dataSource;
	private ImageView leftCornerImage;
	/**
	 * Sent as hasAdUnlock in every ad event.
	 */
	private boolean adUnlocked;
	private GreenRecClickListener greenRecClickListener;
	private View cardView;
	private FrameLayout innerLayout;
	private View greenAppCardTitleContainer;
	private View closeButton;
	private View shimmerView;
	/**
	 * Reports an ad click as "cl"; nothing is sent once the ad has been cleared, because
	 * reportEvent returns early when nativeAd is null.
	 */
	private DxClickListener clickListener = new DxClickListener() {

		@Override
		public void onDxClick() {
			reportEvent("cl");
		}
	};
	public interface GreenRecClickListener { }

	public NewResAdView(Context context) {
		super(context);
	}

	/**
	 * bindData runs before any reporting, so a null ad goes straight to the fallback and no "sh"
	 * ad event is sent.
	 */
	public NewResAdView(Context context, AdScene dsNativeAdDispatcher, NativeAd data) {
		super(context, data, false, true);
		this.dataSource = dsNativeAdDispatcher;
		bindData();

		if( nativeAd != null ) {
			onAdBound();

			reportEvent("sh");
		}
	}

	@Override
	protected void initViews() {
		// Guards against inflating a second copy of the layout into this view when bindData is
		// called again.
		if (viewsInited) {
			return;
		}

		// adType is 1 when the cover URL has text and 0 when it is null or empty (for example ""
		// gives 0); with no ad it keeps its previous value.
		if( nativeAd != null && !TextUtils.isEmpty(nativeAd.getAdCoverImageUrl())) {
			adType = 1;
		}else if( nativeAd != null && TextUtils.isEmpty(nativeAd.getAdCoverImageUrl())) {
			adType = 0;
		}
		
		if ( isMediaAd()) {
			// inflate attaches the layout to this view, so the lookups below can search either
			// cardView or this.
			cardView = inflate(context, R.layout.cooler_single_card_result_page_fb_ad_layout, this);
		}else{
			cardView = inflate(context, R.layout.cooler_single_card_result_page_ad_layout, this);
		}
                
		// rippleLayout and shimmerView refer to the same view, shimmer_container.
		rippleLayout = (CommonRippleFrameLayout) findViewById(R.id.shimmer_container);
		coverImage = (RoundImageView)cardView.findViewById(R.id.single_rp_normal_list_item_image);
		mediaView = (DuMediaView)cardView.findViewById(R.id.ad_media_view);
		iconView = (RoundImageView)cardView.findViewById(R.id.single_rp_normal_listitem_icon);
		titleView = (TextView)cardView.findViewById(R.id.single_rp_normal_listitem_name);
		descView = (TextView)cardView.findViewById(R.id.single_rp_normal_listitem_des);
		actionButton = (TextView)cardView.findViewById(R.id.single_rp_normal_listitem_free_btn);
		shimmerView = findViewById(R.id.shimmer_container);
		leftCornerImage = (ImageView)cardView.findViewById(R.id.new_res_page_ad_left_corner);
		greenAppCardTitleContainer = findViewById(R.id.green_app_card_title_container);
		closeButton = cardView.findViewById(R.id.new_fb_close_btn);
		adChoiceContainer = (FrameLayout) cardView.findViewById(R.id.new_res_page_adchoice_left);
                innerLayout = (FrameLayout) cardView.findViewById(R.id.ad_inner_layout);
		viewsInited = true;
	}

	@Override
	protected void bindData() {
		initViews();
		// With no ad, only the local photo editor content is shown and none of the ad fields are
		// read.
		if (nativeAd == null) {
			showPhotoEditorFallback();
			return;
		}
		// AD choice
		launchPhotoEditor(adChoiceContainer);
		coverImage.setImageResource(R.drawable.cooler_ad_enter_card_bg);
		leftCornerImage.setBackgroundResource(R.drawable.cpu_guard_finish_page_ad_label);
		titleView.setText(nativeAd.getAdTitle());
		// Only an exact empty string gets the default label; a null call-to-action is passed
		// straight to setText.
		if ("".equals(nativeAd.getAdCallToAction())) {
			actionButton.setText(R.string.new_res_page_ad_btn_default);
		} else {
			actionButton.setText(nativeAd.getAdCallToAction());
		}
		descView.setText(nativeAd.getAdBody());
		shimmerView.setOnClickListener(this);
		// Add DXClickListener.
		setDXClickListener(clickListener);
		imageLoader.displayImage(nativeAd.getAdIconUrl(), iconView, iconOptions);
		// Media ads play in the media view with autoplay, hide the cover image and show a close
		// button.
		if(isMediaAd()) {
			innerLayout.setBackgroundResource(R.drawable.ds_single_card_bg);
			coverImage.setVisibility(View.INVISIBLE);
			mediaView.setVisibility(View.VISIBLE);
			mediaView.setDuAdData(nativeAd);
			mediaView.setAutoplay(true);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Closing reverts the card to the cover-image look, then unregisters and
					// destroys the ad and nulls it; from then on reportEvent and launchPhotoEditor
					// treat the card as having no ad.
					closeButton.setVisibility(View.GONE);
					coverImage.setVisibility(View.VISIBLE);
					mediaView.setVisibility(View.GONE);
					innerLayout.setBackgroundResource(R.color.list_item_background_normal);
					adChoiceContainer.setVisibility(View.GONE);
					if( nativeAd != null ) {
						nativeAd.unregisterView();
						nativeAd.destroy();
						nativeAd = null;
					}
					showPhotoEditorFallback();
				}
			});
		}else if (nativeAd.getAdCoverImageUrl() != null && coverImage != null) {
			// big img view
			coverImage.setVisibility(View.VISIBLE);
			imageLoader.loadImage(nativeAd.getAdCoverImageUrl(), coverOptions,
					new ImageLoadCallback() {

						@Override
						public void onLoadCancelled(String imageUri, View view) {
						}

						@Override
						public void onLoadStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadFailed(String imageUri, View view, LoadFailReason failReason) {
							coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
							coverImage.setImageResource(R.drawable.new_res_page_big_default);
						}

						@Override
						public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
							coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
							// A null bitmap is handled like a failed load and shows the same
							// default image.
							if( loadedImage != null ) {
								coverImage.setImageBitmap(loadedImage);
							}else {
								coverImage.setImageResource(R.drawable.new_res_page_big_default);
							}
						}
					});

		} else {
			// No cover URL at all: show the default big image directly.
			coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
			coverImage.setImageResource(R.drawable.new_res_page_big_default);
		}

	}

	@Override
	protected void launchPhotoEditor(View view) {

		// Acts only when there is no ad, so while an ad is bound this does nothing.
		if (null == nativeAd) {

			boolean installed = PackageUtils.isInstalled ( context, "com.pic.photoeditor" );
			// The channel tag records whether the click opened an installed app or went to install
			// it.
			String channel = installed ? "photoeditorop" : "photoeditorin";
			boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
			// Installed apps are launched; otherwise, with network, the market is opened and the
			// click time, channel, entry and scene key are saved for the package; with no network
			// a toast is shown instead.
			if (installed){
				RecommendAppHelper.launchApp(context, "com.pic.photoeditor");
			}else if (isNetworkAvailable) {
				RecommendAppHelper.openMarket(
						getContext(),
						"com.pic.photoeditor",
						"duscene",
						"a");
				RecommendAppHelper.saveClickTime(context, "com.pic.photoeditor", System.currentTimeMillis());
				RecommendAppHelper.saveChannel(context, "com.pic.photoeditor", channel);
				RecommendAppHelper.saveEntry(context, "com.pic.photoeditor", AdPlacementIds.resultCardEntry);
				RecommendAppHelper.saveSceneKey(context, "com.pic.photoeditor", dataSource.getKey());
			}else {
				// network is unavailable
				RecommendAppHelper.onNoNetwork(context);
				Toast.makeText(context, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
			}
			// Both click reports are sent in all three cases, including when there is no network.
			RecommendStats.reportClick(context, "com.pic.photoeditor", AdPlacementIds.resultCardEntry, channel);
			RecommendReporter.reportClick("com.pic.photoeditor", AdPlacementIds.resultCardEntry, dataSource.getKey(), channel, "");
		}

	}

	/**
	 * Fills the card with photo editor content and makes every visible part call this view's click
	 * handler. When the app is installed, the button shows the "use" text and the corner ad label
	 * is hidden. The show is reported with ReportConfig's entry, while clicks use resultCardEntry.
	 */
	private void showPhotoEditorFallback() {
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		coverImage.setImageResource(R.drawable.result_card_pkg_photo_editor_bg);
		iconView.setImageResource(R.drawable.result_card_pkg_photo_editor_icon);
		leftCornerImage.setBackgroundResource(R.drawable.cpu_guard_finish_page_ad_label);
		titleView.setText(R.string.dispatcher_grid_photo_editor_icon_text);
		descView.setText(R.string.dispatcher_grid_photo_editor_details_context);
		String installedEvent;
		if (PackageUtils.isInstalled(context, "com.pic.photoeditor")){
			installedEvent = "photoeditorop";
			actionButton.setText(R.string.dispatcher_grid_my_camera_details_use_btn);
			leftCornerImage.setVisibility(GONE);
		} else {
			installedEvent = "photoeditorin";
			actionButton.setText(R.string.dispatcher_grid_my_camera_details_btn);
		}
		this.cardView.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		iconView.setOnClickListener(this);
		rippleLayout.setOnClickListener(this);
		this.findViewById(R.id.single_rp_normal_listitem_free_btn).setOnClickListener(this);
		shimmerView.setOnClickListener(this);
		// The offline toast appears on every fallback display, not only on click.
		if (!NetworkUtils.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
		}
		RecommendStats.reportShow(context, "com.pic.photoeditor", ReportConfig.getEntry(), installedEvent);
		RecommendReporter.reportShow("com.pic.photoeditor", ReportConfig.getEntry(), dataSource.getKey(), installedEvent, "");
	}

	/**
	 * Sends one "rpak" stats event holding the action, the ad source type, adType and the unlock
	 * flag; it does nothing without an ad, and a JSON error is only printed.
	 */
	public void reportEvent(String action) {
		if (nativeAd == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", action);
			jsonObject.put("channel", nativeAd.getSourceType());
			jsonObject.put("type", adType);
			jsonObject.put("hasAdUnlock", adUnlocked);
			StatsReporter.report("rpak", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setOnGreenRecClickedListenter(GreenRecClickListener listener) {
		greenRecClickListener = listener;
	}
}

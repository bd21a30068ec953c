/*
 * Home-page main banner card. It shows a NativeAd when one is given, and otherwise falls back to a
 * ShellNativeAd item. The constructor lets BaseCardView bind the ad, using the overridden bindAd
 * for banner-sized cover placeholders, then stores the item and calls bindData to inflate the
 * layout and fill it. reportShow handles the first show once: for a native ad it registers click
 * views, reports "mb_ad_show" and updates AdStateStore. Clicks on a native ad come back through
 * bannerClickListener as "mb_ad_click" events.
 */
package com.galneto.ralsano.ad.mainbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.ralsano.R;
import com.dl.shell.common.download.AdData;
import com.duapps.ad.DuMediaView;
import com.duapps.ad.entity.strategy.NativeAd;

import org.json.JSONException;
import org.json.JSONObject;

import ralsano.AdChannel;
import ralsano.AdManager;
import ralsano.AdStateStore;
import ralsano.DisplayOptions;
import ralsano.DxClickListener;
import ralsano.ShellNativeAd;
import ralsano.StatsReporter;

public class MainBannerAdView extends BaseCardView {

    private ShellNativeAd adItem;
    private View rootView;
    /**
     * Installed in initViews. BaseCardView's SDK listener calls it on each native ad click, so
     * each click becomes one "mb_ad_click" report.
     */
    private DxClickListener bannerClickListener = new DxClickListener() {
        @Override
        public void onDxClick() {
            reportEvent("mb_ad_click");
        }
    };


    /**
     * adItem is assigned after super returns, so bindAd cannot see it. bindData runs after the
     * assignment so that the fallback path has the item.
     */
    public MainBannerAdView(Context context, NativeAd nativeAd, ShellNativeAd adItem) {
        super(context, nativeAd);
        this.adItem = adItem;
        bindData();
    }

    /**
     * Runs from BaseCardView's constructor, before this class's field initializers. It only
     * touches inherited fields: it keeps the base icon options and replaces coverOptions with ones
     * using the banner placeholder.
     */
    @Override
    protected void bindAd(Context context, NativeAd nativeAd) {
        super.bindAd(context, nativeAd);
        coverOptions = new DisplayOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                        .imageOnLoading(R.drawable.home_page_main_banner_default_img)
                        .imageForEmptyUri(R.drawable.home_page_main_banner_default_img)
                        .imageOnFail(R.drawable.home_page_main_banner_default_img)
                        .decodingOptions(new BitmapFactory.Options())
                        .cacheInMemory(false).cacheOnDisk(true).build();
    }

    @Override
    protected void initViews() {
        if (inflated) {
            return;
        }
        rootView = inflate(context, R.layout.cooler_main_banner_ad_layout, this);
        titleView = (TextView) rootView.findViewById(R.id.cooler_home_page_ad_title);
        descView = (TextView) rootView.findViewById(R.id.cooler_home_page_ad_des);
        ctaView = (TextView) rootView.findViewById(R.id.cooler_home_page_ad_btn_container);
        iconView = (ImageView) rootView.findViewById(R.id.cooler_home_page_ad_btn_icon);
        labelView = (ImageView) rootView.findViewById(R.id.cooler_home_page_ad_label);
        // The listener is set in both the native and the fallback path, but it is only called once
        // setAdListener has been installed on a native ad.
        setDXClickListener(bannerClickListener);
        coverView = (ImageView) rootView.findViewById(R.id.cooler_home_page_ad_img);
        mediaView = (DuMediaView) rootView.findViewById(R.id.cooler_media_view);
        inflated = true;
    }

    @Override
    protected void bindData() {
        initViews();
        // With no native ad, the card is filled from adItem and its own click handler instead.
        if (nativeAd == null) {
            bindAdItem(adItem);
            return;
        }

        titleView.setText(nativeAd.getAdTitle());
        ctaView.setText(nativeAd.getAdCallToAction());
        descView.setText(nativeAd.getAdBody());

        // Requires ad_container to be a RelativeLayout, otherwise the cast throws. A badge is
        // added only for channel types 2 and 10.
        addAdChoicesView((RelativeLayout) rootView.findViewById(R.id.ad_container));

        imageLoader.displayImage(nativeAd.getAdCoverImageUrl(), coverView, coverOptions);
        imageLoader.displayImage(nativeAd.getAdIconUrl(), iconView, iconOptions);
    }

    @Override
    protected void onCardClick(View v) {
    }

    /**
     * Does nothing for fallback items. Sends the ad's source type as "channel" and the given
     * action under the "mbak" key. A JSONException drops the report.
     */
    public void reportEvent(String eventType) {
        if (nativeAd == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("channel", nativeAd.getSourceType());
            obj.put("action", eventType);
            StatsReporter.report("mbak", obj);
        } catch (JSONException e) {
            //ignore
        }
    }

    /**
     * A null item leaves the inflated layout unfilled. The icon URL comes from the item itself,
     * while the other fields come from its AdData.
     */
    private void bindAdItem(final ShellNativeAd adItem) {
        if (adItem == null) {
            return;
        }
        AdData adData = adItem.getAdData();
        titleView.setText(adData.title);
        ctaView.setText(adData.buttonText);
        descView.setText(adData.description);
        imageLoader.displayImage(adItem.getIconUrl(), iconView,
                iconOptions
        );
        imageLoader.displayImage(adItem.getAdData().imageUrl, coverView, coverOptions);

        // The label image shows only when the item's switch key is on for the MAIN_BANNER channel.
        if (AdManager.isSwitchOn(AdChannel.MAIN_BANNER, adItem.getAdData().switchKey)) {
            labelView.setVisibility(VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }

        // One listener serves both the whole root view and the CTA, so a tap on either one calls
        // adItem.onAdClick exactly once.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                adItem.onAdClick();
            }
        };
        rootView.setOnClickListener(onClickListener);
        ctaView.setOnClickListener(onClickListener);
    }

    /**
     * Both flags are set before any work is done, so only the first allowed call acts. A fallback
     * item also consumes that call without reporting anything. Calling setCanReportShow(true)
     * afterwards cannot re-enable reporting, because hasShown stays true.
     */
    public void reportShow() {
        if (!canReportShow || hasShown) {
            return;
        }

        canReportShow = false;
        hasShown = true;

        if (nativeAd != null) {
            // Click views are registered only here, so a native banner does not track clicks until
            // it has been reported as shown.
            registerClickViews();
            reportEvent("mb_ad_show");
            AdStateStore.setLastShowTime(System.currentTimeMillis());
            // Read and write happen as separate steps. For example, a stored count of 3 becomes 4.
            AdStateStore.setShowCount(AdStateStore.getShowCount() + 1);
        }
    }

    public void setCanReportShow(boolean canReportShow) {
        this.canReportShow = canReportShow;
    }

    public boolean hasShown() {
        return hasShown;
    }
}

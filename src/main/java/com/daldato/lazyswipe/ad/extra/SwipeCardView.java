/*
 * Shows a native ad as a floating card with a title, an icon, a call-to-action, an optional rating
 * and a 1.9:1 cover image, and reports how long the cover took to load. The protected constructor
 * only stores the ad in nativeAd, so bindData must be called afterwards; bindData runs initViews
 * once and then fills the views from nativeAd. Cover load time runs from the loader's start
 * callback to its complete or failure callback. It is sent to StatsReportHelper with the channel
 * type and position, and statsListener, when set, is told the outcome.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.R;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.stats.StatsReportHelper;

import ralsano.DisplayOptions;
import ralsano.ImageLoadCallback;
import ralsano.ImageLoadListener;
import ralsano.LoadFailure;
import ralsano.RoundedDisplayer;

/**
 * 悬浮广告卡片样式。
 */
public class SwipeCardView extends BaseCardView {
    private static final String TAG = "SwipeCardView";

    // 卡片视图
    private View cardView;
    /**
     * Set when the cover starts loading and read in the failure and complete callbacks to compute
     * the elapsed milliseconds.
     */
    private long imageLoadStartTime;
    /**
     * Optional callback told whether the cover loaded; every use checks it for null.
     */
    private ImageLoadCallback statsListener;
    private NativeAd nativeAd;
    private int position;

    @Override
    protected void initViews() {
        if (initialized) {
            return;
        }

        iconOptions = new DisplayOptions.Builder()//
                .showImageOnLoading(R.drawable.v2_default_icon)
                .showImageForEmptyUri(R.drawable.v2_default_icon)
                .showImageOnFail(R.drawable.v2_default_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true).displayer(new RoundedDisplayer(context.getResources().getDimensionPixelSize(R.dimen.float_ad_card_corner_radius)))
                .build();

        // The width comes from a fixed card-width dimension minus the image padding on both sides,
        // not from the screen. Example: 300 px minus 2 × 10 px gives 280, and 280 / 1.9 truncates
        // to 147.
        int cardWidth =
                context.getResources().getDimensionPixelSize(R.dimen.swipe_ad_card_width)
                - context.getResources().getDimensionPixelSize(R.dimen.swipe_ad_image_padding_boundary) * 2;

        //获取固定宽高1.9:1
        int fixedImageWidth = cardWidth;
        int fixedImageHeight = (int) (cardWidth / 1.9d);

        cardView = inflate(context, R.layout.v2_toolbox_swipe_float_ad_card, this);
        titleView = (TextView) cardView.findViewById(R.id.title);
        iconView = (ImageView) cardView.findViewById(R.id.iv_icon);
        actionView = (TextView) cardView.findViewById(R.id.btn_dl);
        coverView = (ImageView) cardView.findViewById(R.id.big_image);

        // Both width and height are fixed, so the cover area keeps 1.9:1 whatever the layout
        // declares.
        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        lp.width = fixedImageWidth;
        lp.height = fixedImageHeight;
        coverView.setLayoutParams(lp);

        initialized = true;
    }

    @Override
    protected void bindData() {
        LogHelper.d(TAG, "initADCardView");
        initViews();

        // This card binds from nativeAd, the ad its constructor was given.
        titleView.setText(nativeAd.getAdTitle());
        actionView.setText(nativeAd.getAdCallToAction());
        // initViews here never looks up ratingView, so the rating is set only when ratingView was
        // assigned elsewhere.
        if (ratingView != null) {
            ratingView.setRating(nativeAd.getAdStarRating());
        }
        //有封面图片
        if (!TextUtils.isEmpty(nativeAd.getAdCoverImageUrl())) {
            // With no cover URL the cover is never requested, so no load time is reported.
            imageLoader.displayImage(nativeAd.getAdCoverImageUrl(), coverView, coverOptions, new ImageLoadListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    //图片大图开始加载计时
                    imageLoadStartTime = SystemClock.elapsedRealtime();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {
                    //计算加载时间
                    //统计大图加载失败
                    StatsReportHelper.reportFloatADBigImageSpendTimeFail(context, SystemClock.elapsedRealtime() - imageLoadStartTime, failReason.getType().name(), nativeAd.getAdChannelType(), position);
                    if (statsListener != null) {
                        statsListener.onLoadFailure();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A completed load with a null bitmap is reported as a failure with the
                    // UNKNOWN type.
                    if (loadedImage != null) {
                        //统计大图加载成功
                        StatsReportHelper.reportFloatADBigImageSpendTimeSuccess(context, SystemClock.elapsedRealtime() - imageLoadStartTime, nativeAd.getAdChannelType(), position);
                        if (statsListener != null) {
                            statsListener.onLoadSuccess();
                        }
                    } else {
                        //统计大图加载失败
                        StatsReportHelper.reportFloatADBigImageSpendTimeFail(context, SystemClock.elapsedRealtime() - imageLoadStartTime, LoadFailure.Type.UNKNOWN.name(), nativeAd.getAdChannelType(), position);
                        if (statsListener != null) {
                            statsListener.onLoadFailure();
                        }
                    }
                }
            });
        }
        // The icon is requested after the cover and uses iconOptions, whose placeholder covers
        // loading, an empty URL and failure.
        imageLoader.displayImage(nativeAd.getAdIconUrl(), iconView, iconOptions);
    }

    @Override
    protected void onCardClicked(View view) {
    }

    /**
     * Does not call bindData.
     */
    protected SwipeCardView(Context context, NativeAd adData) {
        super(context, adData);
        nativeAd = adData;
    }
}

/*
 * Shows a native ad from the Google Mobile Ads library inside a swipe card, as either an
 * app-install ad or a content ad. The constructor calls bindData, and bindData first calls
 * initViews. initViews runs once, guarded by initialized, and chooses the layout from adData's
 * AdMob ad type; it then registers the headline, icon or logo, call-to-action and media views with
 * the matching Google ad view. bindData fills in the text and icon, and for channel types 4 and 13
 * it hands the wrapped Google ad object to that ad view. Only one of installAdView and
 * contentAdView is set on a card, matching the inflated layout.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.R;
import com.duapps.ad.admob.NativeAdAMWrapper;
import com.duapps.ad.adx.NativeAdAdxWrapper;
import com.duapps.ad.entity.strategy.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import ralsano.DeviceUtils;
import ralsano.DisplayOptions;
import ralsano.RoundedDisplayer;

/**
 * AdMob原生广告卡片，支持安装类广告及内容类广告。
 */
public class SwipeAMCardView extends BaseCardView {
    // 广告内容视图
    private NativeContentAdView contentAdView;
    private NativeAppInstallAdView installAdView;

    private ImageView bigImageView;
    private ImageView iconView;

    private View contentView;

    /**
     * Height of the cover and media area, derived from cardWidth in initViews; bindData also uses
     * it to cap the video height, and the attach listener uses it to size the media view's inner
     * image.
     */
    private int imageHeight;
    /**
     * Screen width minus the card margin on both sides, in pixels.
     */
    private int cardWidth;

    private MediaView mediaView;

    //输入NativeAd对象进行构造

    public SwipeAMCardView(Context context, NativeAd adData) {
        this(context, adData, false);
    }

    /**
     * 构造器，输入广告对象
     *
     * @param context 上下文
     * @param adData  广告实例
     */
    public SwipeAMCardView(Context context, NativeAd adData, boolean fitSystemWindows) {
        super(context, adData, fitSystemWindows);
        bindData();
    }

    @Override
    protected void initViews() {
        if (initialized) {
            return;
        }

        // Loading, empty URL and failure all show the same small default drawable. Images are
        // decoded as RGB_565, cached on disk but not in memory, and have their corners rounded by
        // the card's corner dimension.
        iconOptions = new DisplayOptions.Builder()//
                .showImageOnLoading(R.drawable.swipe_samll_icon_default)//
                .showImageForEmptyUri(R.drawable.swipe_samll_icon_default)//
                .showImageOnFail(R.drawable.swipe_samll_icon_default)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .decodingOptions(new BitmapFactory.Options())//
                .cacheInMemory(false)//
                .cacheOnDisk(true)//
                .displayer(new RoundedDisplayer(context.getResources().getDimensionPixelOffset(R.dimen.swipe_new_big_card_round_corner)))//
                .build();

        coverOptions = new DisplayOptions.Builder()//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .decodingOptions(new BitmapFactory.Options())//
                .cacheInMemory(false)//
                .cacheOnDisk(true)//
                .displayer(new RoundedDisplayer(context.getResources().getDimensionPixelOffset(R.dimen.swipe_new_big_card_round_corner)))//
                .build();

        // Example: a 1080 px screen with a 24 px margin gives cardWidth 1032, so imageHeight is
        // 543 on a tall screen (1032 / 1.9) and 448 otherwise (1032 / 2.3), truncated by the int
        // cast.
        cardWidth = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.swipe_new_big_card_margin) * 2;
        if (DeviceUtils.isTallScreen(context)) {
            imageHeight = (int) (cardWidth / 1.9d);  //宽高比1.9：1
        } else {
            imageHeight = (int) (cardWidth / 2.3d);  //宽高比2.3：1
        }

        boolean installType = false;
        // Type 1 inflates the app-install layout and any other type the content layout.
        int type = adData.getAdmobAdType();
        if (type == 1) {
            installType = true;
        }

        if (installType) {//安装类广告
            // Because inflate is given this card as root, it attaches the layout and returns the
            // card itself, so contentView, its lookups and a later removeAllViews all act on this
            // card.
            contentView = inflate(context, R.layout.swipe_am_install_ad_card, this);
            installAdView = (NativeAppInstallAdView) contentView.findViewById(R.id.google_ad);
            titleView = (TextView) contentView.findViewById(R.id.title);
            iconView = (ImageView) contentView.findViewById(R.id.icon);
            actionView = (TextView) contentView.findViewById(R.id.btn_dl);
            bigImageView = (ImageView) contentView.findViewById(R.id.big_image);

            // The big image gets the computed height but stays hidden; the media view shows the
            // ad's image or video instead.
            ViewGroup.LayoutParams params = bigImageView.getLayoutParams();
            params.height = imageHeight;
            bigImageView.setLayoutParams(params);

            bigImageView.setVisibility(GONE);
            // Registering these views lets the Google ad view fill them and handle their clicks
            // once bindData calls setNativeAd.
            installAdView.setHeadlineView(titleView);
            installAdView.setIconView(iconView);
            installAdView.setCallToActionView(actionView);
            installAdView.requestFocus();
            installAdView.requestFocusFromTouch();

            mediaView = (MediaView) contentView.findViewById(R.id.ad_media);
            // Hidden here for install ads; bindData makes it visible again.
            mediaView.setVisibility(GONE);
            installAdView.setMediaView(mediaView);

            initialized = true;

        } else { //内容类广告
            contentView = inflate(context, R.layout.swipe_am_content_ad_card, this);
            contentAdView = (NativeContentAdView) contentView.findViewById(R.id.google_ad);
            titleView = (TextView) contentView.findViewById(R.id.title);
            iconView = (ImageView) contentView.findViewById(R.id.icon);
            actionView = (TextView) contentView.findViewById(R.id.btn_dl);
            bigImageView = (ImageView) contentView.findViewById(R.id.big_image);
            ViewGroup.LayoutParams params = bigImageView.getLayoutParams();
            params.height = imageHeight;
            bigImageView.setLayoutParams(params);

            bigImageView.setVisibility(GONE);
            contentAdView.setHeadlineView(titleView);
            // Content ads register the icon view as their logo view rather than as an icon view.
            contentAdView.setLogoView(iconView);
            contentAdView.setCallToActionView(actionView);
            contentAdView.requestFocus();
            contentAdView.requestFocusFromTouch();

            mediaView = (MediaView) contentView.findViewById(R.id.ad_media);
            contentAdView.setMediaView(mediaView);
            initialized = true;
        }
        // When the media view is attached, the first ImageView child inside it is set to fill the
        // width at imageHeight with centre crop, so a still image fills the same area. Any other
        // children, and any later ImageViews, are left unchanged.
        mediaView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v instanceof MediaView) {
                    // The cast relies on MediaView being a FrameLayout.
                    FrameLayout layout = (FrameLayout) v;
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        if (layout.getChildAt(i) instanceof ImageView) {
                            ImageView imageView = (ImageView) layout.getChildAt(i);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                            lp.height = imageHeight;
                            imageView.setLayoutParams(lp);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    @Override
    protected void bindData() {
        // Text and icon are set before the channel checks, so they show even when no Google ad
        // object is bound.
        initViews();

        titleView.setText(adData.getAdTitle());
        actionView.setText(adData.getAdCallToAction());
        mediaView.setVisibility(VISIBLE);
        imageLoader.displayImage(adData.getAdIconUrl(), iconView, iconOptions);

        if (adData == null) {
            return;
        }

        // Channel type 4 expects a NativeAdAMWrapper and type 13 a NativeAdAdxWrapper. Any other
        // channel type, or a class that does not match, leaves the card with text and icon only.
        if (adData.getAdChannelType() == 4) {
            if (!(adData instanceof NativeAdAMWrapper)) {
                return;
            }
            NativeAdAMWrapper wrapper = (NativeAdAMWrapper) adData;
            if (wrapper == null) {
                return;
            }

            // The AdMob ad type chooses which Google view to bind. It must match the layout chosen
            // in initViews, which the null checks on installAdView and contentAdView enforce, and
            // the wrapper must report the same kind of ad.
            if (adData.getAdmobAdType() == 1) {//安装类广告绑定数据
                if (null != installAdView && wrapper.isInstallAd()) {
                    try {
                        installAdView.setNativeAd(wrapper.getAdmobNativeAd().mNativeAppInstallAd);
                    } catch (Exception e) {
                        // If binding throws, every child is removed so no half-bound card is
                        // shown, and the failed ad is not used further.
                        removeAllViews();
                        return;
                    }

                    // For a video ad, the media view is resized to the video's aspect ratio but
                    // never taller than imageHeight. Example: cardWidth 1032 with ratio 2.0 gives
                    // 516, which is used as is; ratio 1.78 gives 579, which is capped to 543. A
                    // ratio of 0 makes the float quotient infinite, which casts to
                    // Integer.MAX_VALUE and is capped as well.
                    if (wrapper.getAdmobNativeAd().mNativeAppInstallAd.getVideoController().hasVideoContent() && mediaView != null && bigImageView != null) {
                        float r = wrapper.getAdmobNativeAd().mNativeAppInstallAd.getVideoController().getAspectRatio();
                        bigImageView.setVisibility(GONE);
                        ViewGroup.LayoutParams lp = mediaView.getLayoutParams();
                        int realH = (int) (cardWidth / r);
                        if (realH < imageHeight) {
                            lp.height = realH;
                        } else {
                            lp.height = imageHeight;
                        }
                        mediaView.setLayoutParams(lp);
                        mediaView.setVisibility(VISIBLE);
                        installAdView.setMediaView(mediaView);
                    }
                }
            } else if (adData.getAdmobAdType() == 0) {//内容类广告绑定数据
                if (null != contentAdView && wrapper.isContentAd()) {
                    try {
                        contentAdView.setNativeAd(wrapper.getAdmobNativeAd().mNativeContentAd);
                    } catch (Exception e) {
                        // As in the install branch, a failed bind clears the card's views; the
                        // method ends after the catch anyway.
                        removeAllViews();
                    }
                }
            }
        } else if (adData.getAdChannelType() == 13) {
            if (!(adData instanceof NativeAdAdxWrapper)) {
                return;
            }
            NativeAdAdxWrapper wrapper = (NativeAdAdxWrapper) adData;
            if (wrapper == null) {
                return;
            }

            if (adData.getAdmobAdType() == 1) {//安装类广告绑定数据
                if (null != installAdView && wrapper.isInstallAd()) {
                    try {
                        installAdView.setNativeAd(wrapper.getAdxNativeAd().mNativeAppInstallAd);
                    } catch (Exception e) {
                        removeAllViews();
                    }
                }
            } else if (adData.getAdmobAdType() == 0) {//内容类广告绑定数据
                if (null != contentAdView && wrapper.isContentAd()) {
                    try {
                        contentAdView.setNativeAd(wrapper.getAdxNativeAd().mNativeContentAd);
                    } catch (Exception e) {
                        removeAllViews();
                    }
                }
            }
        }
    }

    @Override
    protected void onCardClicked(View v) {
    }

}

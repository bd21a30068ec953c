/*
 * Result-page card for an ad whose getAdmobAdType is 1 (install layout) or 0 (content layout). Any
 * other type marks the card noAd and leaves it empty. Construction runs bindData right away.
 * bindData inflates through initViews, registers click views, reports "sh", bumps the result show
 * count, fills text and icon, adds the badge, and sets media visibility. If the ad is a
 * NativeAdAMWrapper of the matching kind, bindData also hands its Google ad object to the Google
 * ad view. reportEvent sends the channel, card type, action, switch state and counters under
 * "rpak".
 */
package com.galneto.ralsano.cpuguard.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.ralsano.R;
import com.duapps.ad.admob.NativeAdAMWrapper;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.json.JSONObject;

import ralsano.AdScene;
import ralsano.AdStateStore;
import ralsano.AdSwitchConfig;
import ralsano.DxClickListener;
import ralsano.StatsReporter;

public class NewResAMAdView extends BaseCardView {

    private AdScene adLoader;
    private NativeAppInstallAdView installAdView;
    private NativeContentAdView contentAdView;
    private MediaView adMediaView;
    private View rootView;
    /**
     * Set by initViews for an unsupported ad type. It makes both bindData and reportEvent return
     * early.
     */
    private boolean noAd = false;

    /**
     * Installed in bindData. It turns each SDK click into a "cl" report.
     */
    private DxClickListener clickListener = new DxClickListener() {
        @Override
        public void onDxClick() {
            reportEvent("cl");
        }
    };

    /**
     * bindData runs inside the constructor, so the "sh" show event and the count increment happen
     * when the card is built, not when it becomes visible.
     */
    public NewResAMAdView(Context context, AdScene adLoader, NativeAd nativeAd, boolean compactMode) {
        super(context, nativeAd, compactMode, true);
        this.adLoader = adLoader;
        bindData();
    }

    public NewResAMAdView(Context context, AdScene adLoader, NativeAd nativeAd) {
        this(context, adLoader, nativeAd, false);
    }

    @Override
    protected void initViews() {
        if (inflated) {
            return;
        }
        // Dereferences nativeAd, so building this card requires a bound ad.
        int adType = nativeAd.getAdmobAdType();
        // The headline, icon, body and media views, plus shimmer_container as the call-to-action,
        // are registered with the NativeAppInstallAdView so that the Google SDK tracks them.
        if (adType == 1) {
            rootView = inflate(context, R.layout.cooler_result_page_ad_admob_install_layout, this);
            installAdView = (NativeAppInstallAdView) rootView.findViewById(R.id.google_ad);
            titleView = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_name);
            iconView = (RoundImageView) rootView.findViewById(R.id.toolbox_normal_listitem_icon);
            descView = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_des);
            ctaView = (TextView) rootView.findViewById(R.id.single_rp_normal_listitem_free_btn);
            adMediaView = (MediaView) rootView.findViewById(R.id.toolbox_normal_list_item_image);
            installAdView.setHeadlineView(titleView);
            installAdView.setIconView(iconView);
            installAdView.setBodyView(descView);
            installAdView.setMediaView(adMediaView);
            installAdView.setCallToActionView(rootView.findViewById(R.id.shimmer_container));

            inflated = true;
            // Becomes the "type" field of every event this card reports.
            cardType = 1;

        } else if (adType == 0) {

            rootView = inflate(context, R.layout.cooler_result_page_ad_admob_content_layout, this);
            contentAdView =
                (NativeContentAdView) rootView.findViewById(R.id.google_ad);
            titleView = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_name);
            iconView = (RoundImageView) rootView.findViewById(R.id.toolbox_normal_listitem_icon);
            descView = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_des);
            ctaView = (TextView) rootView.findViewById(R.id.single_rp_normal_listitem_free_btn);
            adMediaView = (MediaView) rootView.findViewById(R.id.toolbox_normal_list_item_image);
            contentAdView.setHeadlineView(titleView);
            // Content ads register the icon view as the logo instead of as an app icon.
            contentAdView.setLogoView(iconView);
            contentAdView.setBodyView(descView);
            contentAdView.setCallToActionView(rootView.findViewById(R.id.shimmer_container));
            contentAdView.setMediaView(adMediaView);

            inflated = true;
            cardType = 0;
        } else {
            // inflated stays false and adMediaView stays null, so no layout or listener is
            // attached.
            noAd = true;
        }

        // When the media view attaches, its first ImageView child is switched to center-crop and
        // resized to fill the frame. The loop stops after that child, and children added later are
        // left unchanged.
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                //fix mediaview imagview hit事件错误
                if (v instanceof MediaView) {
                    FrameLayout mediaFrame = (FrameLayout)v;
                    for (int i = 0; i < mediaFrame.getChildCount(); i++) {
                        if (mediaFrame.getChildAt(i) instanceof ImageView) {
                            ImageView imageView = (ImageView) mediaFrame.getChildAt(i);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            imageView.setLayoutParams(lp);

                            if (LogHelper.isLogEnabled()) {
                                LogHelper.d("AdmobAd", "fix hit ImageView success");
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                //do nothing
            }
        };
        // adMediaView is null on the noAd path, so the listener is only attached when a layout was
        // inflated.
        if (adMediaView != null) {
            adMediaView.addOnAttachStateChangeListener(listener);
        }
    }

    @Override
    protected void bindData() {
        initViews();

        if (noAd) {
            return;
        }

        // Runs before the text is filled. SDK clicks look up the DxClickListener at click time, so
        // the later setDXClickListener call still takes effect.
        registerClickViews();

        reportEvent("sh");

        // The increment comes after the "sh" report, so the show event carries the old count. For
        // example, a stored count of 4 is reported as time 4 and then becomes 5.
        AdStateStore.setResultShowCount(AdStateStore.getResultShowCount() + 1);

        titleView.setText(nativeAd.getAdTitle());
        descView.setText(nativeAd.getAdBody());
        ctaView.setText(nativeAd.getAdCallToAction());
        setDXClickListener(clickListener);
        imageLoader.displayImage(nativeAd.getAdIconUrl(), iconView, iconOptions);

        // Requires ad_container to be a RelativeLayout, otherwise the cast throws.
        addAdChoicesView((RelativeLayout) rootView.findViewById(R.id.ad_container));

        String imageUrl = nativeAd.getAdCoverImageUrl();
        LogHelper.d("imageUrl==", imageUrl);
        LogHelper.d("getIconUrl==", nativeAd.getAdIconUrl());
        // Type 0 checks the icon URL, and other types check the cover URL. For example, a type 0
        // ad with a null icon URL and a non-null cover URL matches neither branch, so the media
        // view keeps its inflated visibility.
        if ((nativeAd.getAdmobAdType() == 0 ? nativeAd.getAdIconUrl() : imageUrl) != null && adMediaView != null) {
            adMediaView.setVisibility(View.VISIBLE);
        } else if (nativeAd.getAdCoverImageUrl() == null) {
            adMediaView.setVisibility(View.GONE);
        }
        if (nativeAd == null) {
            return;
        } else if (nativeAd instanceof NativeAdAMWrapper) {
            NativeAdAMWrapper nativeAdWrapper = (NativeAdAMWrapper) nativeAd;
            if (nativeAdWrapper == null) {
                return;
            }
            // The native ad is handed over only when the card's layout type and the wrapper's own
            // kind agree. A type 1 wrapper whose isInstallAd is false leaves the ad view without
            // an ad.
            if (nativeAd.getAdmobAdType() == 1 && installAdView != null) {
                if (nativeAdWrapper.isInstallAd()) {
                    installAdView.setNativeAd(nativeAdWrapper.getAdmobNativeAd().mNativeAppInstallAd);
                }
            } else if (nativeAd.getAdmobAdType() == 0 && contentAdView != null) {
                if (nativeAdWrapper.isContentAd()) {
                    contentAdView.setNativeAd(nativeAdWrapper.getAdmobNativeAd().mNativeContentAd);
                }
            }
        }
    }

    @Override
    protected void onCardClick(View v) {
    }

    /**
     * Does nothing for noAd cards. Any exception while building or sending the report is printed
     * and then dropped.
     */
    public void reportEvent(String eventType) {
        if (noAd) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("channel", nativeAd.getSourceType());
            obj.put("type", cardType);
            obj.put("action", eventType);

            // "switch" is the AdSwitchConfig state and "rpas" comes from AdStateStore. "time" is
            // the current result show count.
            obj.put("switch", AdSwitchConfig.isEnabled());
            obj.put("rpas", AdStateStore.getRpas());
            obj.put("time", AdStateStore.getResultShowCount());

            LogHelper.d("ResultCard", "Card Report :  " + obj.toString());

            StatsReporter.report("rpak", obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

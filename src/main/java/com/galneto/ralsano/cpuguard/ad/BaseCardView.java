/*
 * Subclass that keeps the main-banner card behaviour and adds view fields for the result cards to
 * fill in. Card clicks go through a hook that does nothing unless a subclass overrides it.
 */
package com.galneto.ralsano.cpuguard.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;
import com.galneto.ralsano.cpuguard.ui.CommonRippleFrameLayout;

/**
 * The result-page cards' base: the main-banner card base under the names the result cards use
 * (viewsInited = inflated, adType = cardType, isMediaAd = isFacebookAd, onAdBound =
 * registerClickViews), with a click that goes to launchPhotoEditor.
 */
public abstract class BaseCardView extends com.galneto.ralsano.ad.mainbanner.BaseCardView {
    /**
     * viewsInited starts false and adType starts at -1; nothing in this class changes them, so
     * subclasses set them.
     */
    protected boolean viewsInited;
    protected int adType = -1;
    protected CommonRippleFrameLayout rippleLayout;
    protected ImageView coverImage;
    protected TextView actionButton;

    public BaseCardView(Context context) {
        super(context);
    }

    /** Binds the ad (bindAd) but leaves bindData to the subclass. */
    public BaseCardView(Context context, NativeAd nativeAd, boolean compactMode, boolean flag) {
        super(context, nativeAd, compactMode);
    }

    protected boolean isMediaAd() {
        return isFacebookAd();
    }

    protected void onAdBound() {
        registerClickViews();
    }

    /** The click of a card without an ad; NewResAdView opens the photo editor. */
    protected void launchPhotoEditor(View v) {
    }

    @Override
    protected void onCardClick(View v) {
        // The default launchPhotoEditor is empty, so a card click has no effect unless a subclass
        // overrides it.
        launchPhotoEditor(v);
    }
}

package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads content ad view: a frame that keeps the views and the ad it is given.
 */
public class NativeContentAdView extends FrameLayout {
    public View headlineView, logoView, bodyView, callToActionView;
    public MediaView mediaView;
    public NativeContentAd nativeAd;

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) { headlineView = v; }
    public void setLogoView(View v) { logoView = v; }
    public void setBodyView(View v) { bodyView = v; }
    public void setMediaView(MediaView v) { mediaView = v; }
    public void setCallToActionView(View v) { callToActionView = v; }
    /**
     * Only stores the ad; Google's view also registers it for impressions and clicks.
     */
    public void setNativeAd(NativeContentAd ad) { nativeAd = ad; }
}

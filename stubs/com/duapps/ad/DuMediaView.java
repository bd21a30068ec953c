package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.duapps.ad.entity.strategy.NativeAd;

/**
 * Stand-in for the DU ad SDK's media (video) view: keeps the ad and the autoplay flag, draws nothing.
 */
public class DuMediaView extends FrameLayout {
    private NativeAd ad;
    private boolean autoplay;

    public DuMediaView(Context context) {
        super(context);
    }

    public DuMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuAdData(NativeAd ad) {
        this.ad = ad;
    }

    public NativeAd getDuAdData() {
        return ad;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }
}

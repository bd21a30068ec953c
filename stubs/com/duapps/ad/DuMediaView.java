package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.duapps.ad.entity.strategy.NativeAd;

/**
 * Stand-in for the DU ad SDK's media (video) view: the ads here carry no video, so it plays nothing.
 */
public class DuMediaView extends FrameLayout {

    public DuMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuAdData(NativeAd ad) {
    }

    public void setAutoplay(boolean autoplay) {
    }
}

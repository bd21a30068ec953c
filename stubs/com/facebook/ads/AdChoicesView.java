package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network AdChoices icon: an empty view.
 */
public class AdChoicesView extends FrameLayout {
    /**
     * Stays empty; Audience Network's view shows the ad's AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}

package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/**
 * Stand-in for the Google Mobile Ads app-install native ad (an outside ad service).
 */
public abstract class NativeAppInstallAd {
    public VideoController getVideoController() {
        return new VideoController();
    }
}

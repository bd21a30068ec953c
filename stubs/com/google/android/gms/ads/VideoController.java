package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads video controller: ads here carry no video.
 */
public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }
}

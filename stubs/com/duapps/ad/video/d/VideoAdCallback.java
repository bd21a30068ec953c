package com.duapps.ad.video.d;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;

/**
 * Stand-in for the video ad SDK's loader callback (obfuscated package name kept).
 */
public interface VideoAdCallback {

    void onAdEnd(AdResult adResult);

    void onAdStart();

    void onAdError(AdError adError);

    void onAdPlayable();
}

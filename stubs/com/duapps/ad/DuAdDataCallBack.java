package com.duapps.ad;

import com.duapps.ad.entity.strategy.NativeAd;

/**
 * Stand-in for the DU ad SDK's per-ad callback (loaded, error, click).
 */
public interface DuAdDataCallBack {
    void onAdLoaded(NativeAd ad);

    void onAdError(AdError error);

    void onAdClick();
}

package com.duapps.ad;

/**
 * Stand-in for the DU ad SDK's load listener of a DuNativeAd.
 */
public interface DuAdListener {
    void onAdLoaded(DuNativeAd ad);

    void onError(DuNativeAd ad, AdError error);

    void onClick(DuNativeAd ad);
}

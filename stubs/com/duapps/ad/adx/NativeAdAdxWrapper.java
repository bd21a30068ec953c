package com.duapps.ad.adx;

import com.duapps.ad.admob.AdmobAdHolder;
import com.duapps.ad.entity.strategy.TestNativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the DU ad SDK's ADX wrapper: a native ad of channel 13 holding an install or a content ad.
 */
public class NativeAdAdxWrapper extends TestNativeAd {
    private final AdmobAdHolder holder = new AdmobAdHolder();

    public NativeAdAdxWrapper(String title, String callToAction, NativeAppInstallAd installAd, NativeContentAd contentAd) {
        super(title, callToAction);
        holder.mNativeAppInstallAd = installAd;
        holder.mNativeContentAd = contentAd;
        channelType = 13;
        admobType = installAd != null ? 1 : 0;
    }

    public boolean isInstallAd() {
        return holder.mNativeAppInstallAd != null;
    }

    public boolean isContentAd() {
        return holder.mNativeContentAd != null;
    }

    public AdmobAdHolder getAdxNativeAd() {
        return holder;
    }
}

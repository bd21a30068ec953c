package com.duapps.ad.admob;

import com.duapps.ad.entity.strategy.TestNativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the DU ad SDK's AdMob wrapper: a native ad of channel 4 holding an install
 * (admob type 1) or a content (type 0) ad.
 */
public class NativeAdAMWrapper extends TestNativeAd {
    private final AdmobAdHolder holder = new AdmobAdHolder();

    public NativeAdAMWrapper(String title, String callToAction, NativeAppInstallAd installAd, NativeContentAd contentAd) {
        super(title, callToAction);
        holder.mNativeAppInstallAd = installAd;
        holder.mNativeContentAd = contentAd;
        channelType = 4;
        admobType = installAd != null ? 1 : 0;
    }

    public boolean isInstallAd() {
        return holder.mNativeAppInstallAd != null;
    }

    public boolean isContentAd() {
        return holder.mNativeContentAd != null;
    }

    public AdmobAdHolder getAdmobNativeAd() {
        return holder;
    }
}

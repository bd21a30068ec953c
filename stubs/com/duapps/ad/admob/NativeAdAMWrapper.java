package com.duapps.ad.admob;

import com.duapps.ad.entity.strategy.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the DU ad SDK's AdMob wrapper: a native ad of channel 4 holding an install
 * (admob type 1) or a content (type 0) ad. The SDK makes it; its texts and click registration are
 * the made ad's own.
 */
public abstract class NativeAdAMWrapper implements NativeAd {
    private final AdmobAdHolder holder = new AdmobAdHolder();

    protected NativeAdAMWrapper(NativeAppInstallAd installAd, NativeContentAd contentAd) {
        holder.mNativeAppInstallAd = installAd;
        holder.mNativeContentAd = contentAd;
    }

    @Override
    public int getAdChannelType() {
        return 4;
    }

    @Override
    public int getAdmobAdType() {
        return isInstallAd() ? 1 : 0;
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

package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads app-install native ad (an outside ad service).
 */
public abstract class NativeAppInstallAd {
}

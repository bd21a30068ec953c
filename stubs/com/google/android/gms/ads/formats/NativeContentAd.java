package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads content native ad (an outside ad service).
 */
public class NativeContentAd {
}

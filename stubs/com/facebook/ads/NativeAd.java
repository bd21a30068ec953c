package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network native ad (an outside ad service): the real-data
 * object a Facebook channel ad carries.
 */
public class NativeAd {
}

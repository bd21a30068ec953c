package com.duapps.ad;

/**
 * Stand-in for the DU ad SDK's error value (the ad service is not rebuilt here).
 */
public class AdError {
    public static final AdError NETWORK_ERROR = new AdError();
    public static final AdError NO_FILL_ERROR = new AdError();

    private AdError() {
    }
}

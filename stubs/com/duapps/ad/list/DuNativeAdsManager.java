package com.duapps.ad.list;

import android.content.Context;

import com.duapps.ad.AdError;

/**
 * Stand-in for the DU ad SDK's ad-list loader: there is no ad service, so a load reports no fill.
 */
public class DuNativeAdsManager {
    private AdListArrivalListener listener;

    public DuNativeAdsManager(Context context, int pid, int total) {
    }

    public void setListener(AdListArrivalListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onAdError(AdError.NO_FILL_ERROR);
        }
    }
}

package com.duapps.ad.video.manager;

import com.duapps.ad.video.model.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video ad SDK's store of loaded ads, by key. There is no ad service: an ad is
 * stored only when a test puts it ({@link #putAd}).
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final Map<String, AdInfo> ads = new HashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putAd(String key, AdInfo ad) {
        ads.put(key, ad);
    }

    public synchronized AdInfo getAd(String key) {
        return ads.get(key);
    }
}

package com.duapps.ad.video;

import android.app.Activity;
import android.content.Intent;

import com.duapps.ad.video.d.VideoAdCallback;
import com.duapps.ad.video.manager.AdManager;
import com.duapps.ad.video.model.AdInfo;
import com.duapps.ad.video.utils.EventTracker;
import com.duapps.ad.video.utils.VideoCache;

/**
 * Stand-in for the video ad SDK's loaded ad (the ad service is not rebuilt here). It names a stored
 * AdInfo by its key; it is playable while that ad is stored and its video cached, and it plays by
 * opening the full-screen video screen on it, whose start and end reach its loader's callback.
 */
public class PlayableAd {
    private final String adKey;
    /** The callback of the loader that handed this ad out to play. */
    VideoAdCallback callback;

    public PlayableAd(String adKey) {
        this.adKey = adKey;
    }

    public boolean isPlayable() {
        AdInfo ad = AdManager.getInstance().getAd(adKey);
        return ad != null && VideoCache.getInstance().getCachedFile(ad.getVideoUrl()) != null;
    }

    /** The ad's key stands for where it came from. */
    public String getSource() {
        return adKey;
    }

    public void play(Activity activity, int adId) {
        EventTracker.instance.play(callback);
        activity.startActivity(new Intent(activity, VideoFullScreenActivity.class)
                .putExtra("adData", adKey)
                .putExtra("uniqueId", String.valueOf(adId)));
    }
}

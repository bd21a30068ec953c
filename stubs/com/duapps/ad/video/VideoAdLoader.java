package com.duapps.ad.video;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.video.d.VideoAdCallback;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video ad SDK's loader of one placement. There is no ad service: nothing fills,
 * unless a test queues a playable ad with {@link #queueAd}. load() answers at once; a polled ad's
 * screen reports its start and end to the callback (see EventTracker).
 */
public class VideoAdLoader {
    private static final Map<Integer, ArrayDeque<PlayableAd>> QUEUES = new HashMap<>();

    private final int adId;
    private VideoAdCallback callback;

    public VideoAdLoader(Context context, int adId) {
        this.adId = adId;
    }

    /** Test hook: queues a playable ad for a placement (the only way one is ever filled). */
    public static synchronized void queueAd(int adId, PlayableAd ad) {
        if (!QUEUES.containsKey(adId)) {
            QUEUES.put(adId, new ArrayDeque<PlayableAd>());
        }
        QUEUES.get(adId).add(ad);
    }

    public void setCallback(VideoAdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        if (peekAd() != null) {
            callback.onAdPlayable();
        } else {
            callback.onAdError(AdError.NO_FILL_ERROR);
        }
    }

    public PlayableAd peekAd() {
        synchronized (VideoAdLoader.class) {
            ArrayDeque<PlayableAd> queue = QUEUES.get(adId);
            return queue == null ? null : queue.peek();
        }
    }

    /** Takes the ad out to play; its screen's start and end go to this loader's callback. */
    public PlayableAd pollAd() {
        synchronized (VideoAdLoader.class) {
            ArrayDeque<PlayableAd> queue = QUEUES.get(adId);
            PlayableAd ad = queue == null ? null : queue.poll();
            if (ad != null) {
                ad.callback = callback;
            }
            return ad;
        }
    }
}

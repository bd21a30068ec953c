package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the DU ad SDK's native ad loader of one placement. There is no ad service: every
 * placement has no fill, unless a test queues ads with {@link #setTestAds}.
 */
public class DuNativeAd {
    private static final Map<Integer, ArrayDeque<NativeAd>> QUEUES = new HashMap<>();

    private final int pid;
    private DuAdListener listener;
    private NativeAd loaded;

    public DuNativeAd(Context context, int pid) {
        this(context, pid, 1);
    }

    public DuNativeAd(Context context, int pid, int cacheSize) {
        this.pid = pid;
    }

    /** Test hook: queues ads for a placement (the only way an ad is ever filled). */
    public static synchronized void setTestAds(int pid, NativeAd... ads) {
        ArrayDeque<NativeAd> queue = new ArrayDeque<>();
        for (NativeAd ad : ads) {
            queue.add(ad);
        }
        QUEUES.put(pid, queue);
    }

    public static synchronized void clearTestAds() {
        QUEUES.clear();
    }

    private static synchronized NativeAd poll(int pid) {
        ArrayDeque<NativeAd> queue = QUEUES.get(pid);
        return queue == null ? null : queue.poll();
    }

    public int getTotal() {
        synchronized (DuNativeAd.class) {
            ArrayDeque<NativeAd> queue = QUEUES.get(pid);
            return queue == null ? 0 : queue.size();
        }
    }

    public NativeAd getCacheAd() {
        return poll(pid);
    }

    public void fill() {
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = poll(pid);
                if (listener == null) {
                    return;
                }
                if (loaded != null) {
                    listener.onAdLoaded(DuNativeAd.this);
                } else {
                    listener.onError(DuNativeAd.this, AdError.NO_FILL_ERROR);
                }
            }
        });
    }

    public NativeAd getDuAdData() {
        return loaded;
    }
}

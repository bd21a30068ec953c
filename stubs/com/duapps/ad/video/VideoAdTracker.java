package com.duapps.ad.video;

import android.content.Context;

/**
 * Stand-in for the video ad SDK's tracker of shown and unplayable ads; it keeps and sends nothing.
 */
public class VideoAdTracker {
    private static final VideoAdTracker INSTANCE = new VideoAdTracker();

    public static VideoAdTracker getInstance() {
        return INSTANCE;
    }

    public void resume(Context context, int... adIds) {
    }

    public void pause(Context context, int... adIds) {
    }

    public void reportUnplayable(String source) {
    }
}

package com.duapps.ad.video.utils;

import android.util.Log;

/**
 * Debug log of the video screen.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

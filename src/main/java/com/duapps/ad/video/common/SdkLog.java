package com.duapps.ad.video.common;

import com.duapps.ad.video.utils.DebugLog;

/**
 * The video screen's log calls; they go to DebugLog.
 */
public class SdkLog {

    public static void log(String tag, String msg) {
        DebugLog.log(tag, msg);
    }
}

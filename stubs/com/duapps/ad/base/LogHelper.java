package com.duapps.ad.base;

import android.util.Log;

/**
 * Stand-in for the DU ad SDK's logger: Log.d behind a flag that is off by default.
 */
public class LogHelper {
    private static boolean enabled = false;

    public static void setLogEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}

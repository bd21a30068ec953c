package com.duapps.ad.base;

/**
 * Stand-in for the DU ad SDK's logger, whose log is off: nothing is logged.
 */
public class LogHelper {

    public static boolean isLogEnabled() {
        return false;
    }

    public static void d(String tag, String msg) {
    }
}

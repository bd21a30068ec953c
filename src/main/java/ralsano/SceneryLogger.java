/*
 * Thin wrappers over android.util.Log: debug and log write at debug level, info at info level.
 * String.valueOf turns a null message into "null". isEnabled and isDebug both read SdkDebug, and
 * nothing here checks them before writing.
 */
package ralsano;

import android.util.Log;

/**
 * The scenery part's log. Its callers log only while SdkDebug's switch is on.
 */
public class SceneryLogger {

    public static boolean isEnabled() {
        return SdkDebug.isDebugEnabled();
    }

    public static boolean isDebug() {
        return SdkDebug.isDebugEnabled();
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

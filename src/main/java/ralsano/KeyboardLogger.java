/*
 * Thin static wrappers over android.util.Log; the many aliases differ only in level and in whether
 * the tag is fixed.
 */
package ralsano;

import android.util.Log;

/**
 * Log wrapper of the keyboard part. DEBUG shortens some intervals for testing and is off.
 */
public class KeyboardLogger {

    /**
     * Public and mutable; nothing in this class reads it.
     */
    public static boolean DEBUG = false;

    /**
     * Tag used by the methods that take no tag: log(String), logMessage and printError.
     */
    private static final String DEFAULT_TAG = "Simeji";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void logException(String tag, Throwable t) {
        // The throwable's own string is the message, and its stack trace is logged with it.
        Log.e(tag, String.valueOf(t), t);
    }

    public static void printError(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }
}

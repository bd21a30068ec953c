/*
 * Writes a caught exception and its stack trace to the Android log at error level under one fixed
 * tag.
 */
package ralsano;

import android.util.Log;

/**
 * Logs exceptions the keyboard service catches and carries on after.
 */
public final class ImeErrorLogger {
    private static final String TAG = "SimejiIME";

    private ImeErrorLogger() {
    }

    public static void logException(Throwable t) {
        // String.valueOf turns a null message into the text "null", so exceptions without a
        // message still log.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    /**
     * Plain alias of logException.
     */
    public static void log(Throwable t) {
        logException(t);
    }
}

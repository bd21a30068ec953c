/*
 * A thin wrapper over android.util.Log.d; debug is an alias that forwards to d.
 */
package ralsano;

import android.util.Log;

/**
 * Debug log with printf-style messages.
 */
public class Logger {

    public static void d(String tag, String format, Object... args) {
        // With no arguments the format is logged as is, so a stray '%' in a plain message does not
        // throw.
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        d(tag, format, args);
    }
}

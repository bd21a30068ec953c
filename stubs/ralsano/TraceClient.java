package ralsano;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the keyboard's performance-trace client: traces and timed events are only logged;
 * nothing goes to a network. IMEManager turns it on in the test environment only.
 */
public class TraceClient {
    private static final String TAG = "TraceClient";

    public static boolean enabled = false;

    private static void keep(String kind, String name, Bundle params) {
        Log.d(TAG, kind + "|" + name + (params == null ? "" : "|" + params));
    }

    public static void startTrace(String name, Bundle params) {
        keep("start", name, params);
    }

    public static void stopTrace(String name, Bundle params) {
        keep("stop", name, params);
    }

    public static void beginEvent(String name, Bundle params) {
        keep("begin", name, params);
    }

    public static void endEvent(String name, Bundle params) {
        keep("end", name, params);
    }

    public static void logEvent(String name, Bundle params) {
        keep("event", name, params);
    }
}

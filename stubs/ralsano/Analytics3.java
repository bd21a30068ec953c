package ralsano;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the keyboard's performance-trace client: traces and timed events are only logged
 * and kept in memory ({@link #getReported()}); nothing goes to a network. IMEManager turns it on
 * in the test environment only.
 */
public class Analytics3 {
    private static final String TAG = "Analytics3";
    private static final List<String> reported = new ArrayList<>();

    public static boolean enabled = false;

    private static synchronized void keep(String kind, String name, Bundle params) {
        String event = kind + "|" + name + (params == null ? "" : "|" + params);
        reported.add(event);
        Log.d(TAG, event);
    }

    /** The traces and events so far, oldest first, as "kind|name[|params]". */
    public static synchronized List<String> getReported() {
        return new ArrayList<>(reported);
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

package ralsano;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics sender: no server here, so each event is logged and kept in memory,
 * where tests can read it ({@link #getReported()}). Nothing goes to a network.
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";
    private static final List<String> reported = new ArrayList<>();

    private static synchronized void keep(String key, Object value) {
        String event = value == null ? key : key + "=" + value;
        reported.add(event);
        Log.d(TAG, event);
    }

    /** The events reported so far, oldest first, as "key" or "key=value". */
    public static synchronized List<String> getReported() {
        return new ArrayList<>(reported);
    }

    public static void report(String key, String value) {
        keep(key, value);
    }

    public static void report(String key, JSONObject value) {
        keep(key, value);
    }

    public static void reportJson(String key, JSONObject value) {
        keep(key, value);
    }

    public static void reportJsonEvent(String key, JSONObject value) {
        keep(key, value);
    }

    /** Sent at once rather than batched; here the same as the others. */
    public static void reportNow(String key, JSONObject value) {
        keep(key, value);
    }

    public static void reportEvent(String event) {
        keep(event, null);
    }

    public static void reportEvent(int event) {
        keep("event", event);
    }

    public static void reportCount(String key) {
        keep(key, null);
    }

    public static void reportAlive() {
        keep("alive", null);
    }

    public static void reportReferrer(String referrer) {
        keep("referrer", referrer);
    }
}

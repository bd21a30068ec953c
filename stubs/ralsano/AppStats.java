package ralsano;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the keyboard's statistics sender: no stat server here, so each event is only
 * logged. Nothing goes to a network.
 */
public class AppStats {
    private static final String TAG = "AppStats";
    private static final AppStats sInstance = new AppStats();

    private static void keep(String event, Object... args) {
        StringBuilder sb = new StringBuilder(event);
        for (Object arg : args) {
            sb.append('|').append(arg);
        }
        Log.d(TAG, sb.toString());
    }

    public static AppStats getInstance() {
        return sInstance;
    }

    public void reportValue(Context context, String key, String value) {
        keep("value", key, value);
    }

    public static void report(Context context) {
        keep("report");
    }

    public static void reportShow(String action, String entry) {
        keep("show", action, entry);
    }

    public static void reportOpenKeyboardRecommend(String entry, int from) {
        keep("open_keyboard_recommend", entry, from);
    }

    public static void reportJson(Context context, String key, JSONObject value) {
        keep("json", key, value);
    }

    public static void log(String event, String value) {
        keep(event, value);
    }

    public static void logEvent(String event, String value) {
        keep(event, value);
    }

    public static void logEvent(Context context, int event) {
        keep("event", event);
    }

    public static void logEvent(Context context, String event, JSONObject value) {
        keep(event, value);
    }

    public static void logPackage(String packageName) {
        keep("package", packageName);
    }

    public static void record(Context context, int event) {
        keep("record", event);
    }

    public static void record(String event, int value) {
        keep(event, value);
    }

    public static void ping(Context context, int event) {
        keep("ping", event);
    }

    public static void logEntryEvent(String action, int entry) {
        keep("entry", action, entry);
    }

    public static void logEntryDetailEvent(String action, int entry, int detail) {
        keep("entry", action, entry, detail);
    }

    public static void logShow(String event, String value) {
        keep("show", event, value);
    }

    public static void logClick(String event, String value) {
        keep("click", event, value);
    }

    public static void onEvent(String event, String value) {
        keep(event, value);
    }
}

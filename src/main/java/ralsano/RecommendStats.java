/*
 * Sends each show or click of a recommended app to StatsReporter under the single event name
 * "recommend". The package, entry, channel and action go inside the JSON object.
 */
package ralsano;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports shows and clicks of a recommended app.
 */
public class RecommendStats {

    private static void report(String action, String pkg, String entry, String channel) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("pkg", pkg);
            obj.put("entry", entry);
            obj.put("channel", channel);
            // The action is stored as a field, so both kinds share one event name and are told
            // apart by this value.
            obj.put("action", action);
            StatsReporter.report("recommend", obj);
        } catch (JSONException e) {
            // plain strings
        }
    }

    public static void reportClick(Context context, String pkg, String entry, String channel) {
        report("click", pkg, entry, channel);
    }

    public static void reportShow(Context context, String pkg, String entry, String channel) {
        report("show", pkg, entry, channel);
    }
}

/*
 * Packs a recommended app's package, entry, ad scene key, channel and extra into one JSON object
 * and sends it to StatsReporter as a "recommend_click" or "recommend_show" event. The two public
 * methods differ only in that action suffix.
 */
package ralsano;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports shows and clicks of a recommended app with the ad scene they happened in.
 */
public class RecommendReporter {

    private static void report(String action, String pkg, String entry, String sceneKey, String channel, String extra) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("pkg", pkg);
            obj.put("entry", entry);
            obj.put("scene", sceneKey);
            obj.put("channel", channel);
            obj.put("extra", extra);
            // The action is part of the event name here, whereas RecommendStats puts it inside the
            // object under one shared event name.
            StatsReporter.report("recommend_" + action, obj);
        } catch (JSONException e) {
            // plain strings
        }
    }

    public static void reportClick(String pkg, String entry, String sceneKey, String channel, String extra) {
        report("click", pkg, entry, sceneKey, channel, extra);
    }

    public static void reportShow(String pkg, String entry, String sceneKey, String channel, String extra) {
        report("show", pkg, entry, sceneKey, channel, extra);
    }
}

/*
 * Sends analytics events for the search pop-up. Each public method names an event and passes
 * alternating key and value arguments to report, which packs them into a JSONObject and hands it
 * to AppStats.logEvent. All but reportSearch use the application instance as the context.
 */
package ralsano;

import android.content.Context;

import com.galneto.ralsano.RalsaNoApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of the search pop-up, sent through AppStats.
 */
public class SearchEventReporter {

    public static void reportSearchClick(String source, String entrance, String type) {
        report(RalsaNoApp.getInstance(), "search_click", "source", source, "entrance", entrance, "type", type);
    }

    public static void reportBrowserMatched(boolean matched) {
        report(RalsaNoApp.getInstance(), "search_browser", "matched", matched);
    }

    public static void reportPopup(boolean browser, int type) {
        report(RalsaNoApp.getInstance(), "search_popup", "browser", browser, "type", type);
    }

    public static void reportSearchBox(String action, int reason) {
        report(RalsaNoApp.getInstance(), "search_box", "action", action, "reason", reason);
    }

    /**
     * Unlike the other methods, the caller supplies both the event name and the context.
     */
    public static void reportSearch(Context context, String keyword, String pkg, String event) {
        report(context, event, "keyword", keyword, "pkgname", pkg);
    }

    private static void report(Context context, String event, Object... pairs) {
        try {
            JSONObject object = new JSONObject();
            // Reads the arguments two at a time, so an odd trailing key with no value is dropped;
            // for example, five arguments give two entries. Each key is cast to String.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
            AppStats.logEvent(context, event, object);
        } catch (JSONException e) {
            KeyboardLogger.logException("SearchEventReporter", e);
        }
    }
}

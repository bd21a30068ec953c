package ralsano;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reporting helpers for autogif-related telemetry.
 *
 * The functions in this small utility build small JSON payloads and send
 * them to `AppStats`. If JSON creation fails the error is logged instead
 * of rethrown.
 */
public class AutogifReportHelper {

    /**
     * Report a GIF region action.
     *
     * @param action the action name, mapped to JSON "action"
     * @param info   detail text, mapped to JSON "detail"
     */
    public static void reportGifRegion(Context ctx, String action, String info) {
        // JSONObject.put with a null value removes the key, so a null action or info leaves that
        // field out of the payload.
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", action);
            obj.put("detail", info);
            AppStats.reportJson(ctx, "gif_region", obj);
        } catch (JSONException e) {
            KeyboardLogger.logError("AutogifReportHelper", e.getMessage());
        }
    }

    /**
     * Report the measured load time in milliseconds.
     *
     * @param costTime measured duration (ms), mapped to JSON "duration"
     * @param season   detail text, mapped to JSON "detail"
     */
    public static void reportLoadTime(Context ctx, long costTime, String season) {
        try {
            JSONObject obj = new JSONObject();
            // The value is stored as a JSON number, not a string.
            obj.put("duration", costTime);
            obj.put("detail", season);
            AppStats.reportJson(ctx, "load_time", obj);
        } catch (JSONException e) {
            KeyboardLogger.logError("AutogifReportHelper", e.getMessage());
        }
    }

    /**
     * Report a failure that occurred while loading a specific GIF item.
     *
     * @param gifItem the failing item; its id is reported as "itemId"
     * @param key     the loading stage, mapped to JSON "stage"
     * @param season  failure text, mapped to JSON "season"
     */
    public static void reportLoadFail(Context ctx, GifItem gifItem, String key, String season) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("stage", key);
            // gifItem must be non-null. Only JSONException is caught, so a NullPointerException
            // escapes to the caller.
            obj.put("itemId", gifItem.getId());
            obj.put("season", season);
            AppStats.reportJson(ctx, "gif_load_fail", obj);
        } catch (JSONException e) {
            // This method and reportShowClick print the stack trace; the first two log through
            // KeyboardLogger instead.
            e.printStackTrace();
        }
    }

    /**
     * Report user interaction show/click events for GIF items.
     *
     * @param state the interaction type (e.g. "show" or "click")
     * @param id    numeric id of the GIF item
     * @param pos   position index within the list
     */
    public static void reportShowClick(Context ctx, String state, int id, int pos) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", state);
            // This key is lowercase "itemid", while gif_load_fail uses "itemId". Consumers must
            // match each event's spelling.
            obj.put("itemid", id);
            obj.put("pos", pos);
            AppStats.reportJson(ctx, "gif_show_click", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

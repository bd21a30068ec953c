/*
 * Appends scene report records to a JSON array string kept per command in SharedPreferences, and
 * reads them back. init must run before put or get, because prefs is only set there. Each
 * getInstance call builds a new store, so the synchronized methods only order calls made on the
 * same instance.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scene reports kept on the device until they are sent: each command's records, oldest
 * first, as {key: value} objects in the "scenery_reports" preferences.
 */
public class ReportStore {
    private final Context context;
    private SharedPreferences prefs;

    private ReportStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ReportStore getInstance(Context context) {
        return new ReportStore(context);
    }

    /** Opens the store with this preferences mode (0: private). */
    public void init(int mode) {
        prefs = context.getSharedPreferences("scenery_reports", mode);
    }

    public void put(String command, String key, Number value) {
        add(command, key, value);
    }

    public void put(String command, int key, JSONObject data) {
        add(command, String.valueOf(key), data);
    }

    private synchronized void add(String command, String key, Object value) {
        try {
            // Reads the current array, appends {key: value} and writes the whole string back. A
            // stored value that fails to parse comes back from get as an empty array, so the old
            // records are replaced.
            JSONArray records = get(command).put(new JSONObject().put(key, value));
            prefs.edit().putString(command, records.toString()).apply();
        } catch (JSONException e) {
            SceneryLogger.debug("ShellScene", "report not kept: " + command, e);
        }
    }

    /** The records of this command, oldest first. */
    public synchronized JSONArray get(String command) {
        try {
            return new JSONArray(prefs.getString(command, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}

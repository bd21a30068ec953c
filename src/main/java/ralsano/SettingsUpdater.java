/*
 * Writes each valid entry's key and value as strings into KeyValuePrefs in array order, through
 * one shared instance.
 */
package ralsano;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies a list of setting entries {"key": ..., "value": ...} (from an upgrade or a config) to the
 * keyboard's key/value store.
 */
public class SettingsUpdater {

    private static final SettingsUpdater sInstance = new SettingsUpdater();

    public static SettingsUpdater getInstance() {
        return sInstance;
    }

    public void update(Context context, JSONArray settings) {
        if (settings == null) {
            return;
        }
        // Skips elements that are not objects and objects without a "key"; a later duplicate key
        // overwrites an earlier one.
        for (int i = 0; i < settings.length(); i++) {
            JSONObject entry = settings.optJSONObject(i);
            if (entry != null && entry.has("key")) {
                // optString turns a number value into its text, so 3 is stored as "3".
                KeyValuePrefs.putString(context, entry.optString("key"), entry.optString("value"));
            }
        }
    }
}

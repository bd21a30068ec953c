/*
 * Static helpers over one private SharedPreferences file. Each getter returns the stored value or
 * the default, each setter saves with apply, and getUserId builds on these to create a lasting id
 * once.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The keyboard's own key/value store (one private preferences file). Every call opens the file
 * through the context it is given, so nothing is cached across application instances.
 */
public class KeyValuePrefs {

    private static final String PREFS_NAME = "simeji_key_value";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A random id made on the first call and kept from then on.
     */
    public static synchronized String getUserId(Context context) {
        // Synchronized on the class, so two callers in one process cannot both find no id and
        // store different ones; later callers read the id the first one stored.
        String id = getString(context, "key_user_id", null);
        if (id == null) {
            // A random version-4 UUID string of 36 characters.
            id = UUID.randomUUID().toString();
            putString(context, "key_user_id", id);
        }
        return id;
    }
}

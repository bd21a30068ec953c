/*
 * Wraps one private SharedPreferences file for the keyboard window's values. Every getter and
 * setter reopens the file through prefs. Setters commit with apply, so a new value can be read at
 * once and reaches the disk later.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The keyboard window's own values (panel positions, recent items, keyboard size), in a file of
 * their own: writing them does not reload the keyboard settings.
 */
public final class PreferenceStore {
    private static final String FILE = "keyboard_window";

    private PreferenceStore() {
    }

    /**
     * Package-private so that PrefsHelper reads and writes its flags in this same file.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Gives null when the key was never stored, because no default is passed.
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}

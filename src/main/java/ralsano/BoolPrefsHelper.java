/*
 * Reads and writes flags and counters in one private preferences file named by FILE. Every call
 * fetches the file again from the given context, and each write is committed with apply, so it
 * returns before the disk write finishes.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The keyboard's own flags and counters, in one preferences file.
 */
public final class BoolPrefsHelper {
    private static final String FILE = "keyboard_flags";

    private BoolPrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Same as putBoolean; both names store the flag the same way.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}

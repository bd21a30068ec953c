/*
 * Boolean helpers that read and write their values through Prefs under the given key.
 */
package ralsano;

import android.content.Context;

/**
 * Guide flags that the keyboard service and the app process both read: whether the keyboard was
 * made the default one, and the one-time language reset after that.
 */
public class MultiProcessPrefs {

    public static void setDefaultIme(Context context, boolean isDefault) {
        // The flag is stored under the key "is_default_ime".
        putBoolean(context, "is_default_ime", isDefault);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Returns defValue when the key was never written.
        return Prefs.get(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Prefs.put(context, key, value);
    }
}

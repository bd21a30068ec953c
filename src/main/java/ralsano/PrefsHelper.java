/*
 * Keeps boolean flags in PreferenceStore's file through its prefs method, so the flags and the
 * window values share one file and one copy in memory.
 */
package ralsano;

import android.content.Context;

/**
 * The keyboard window's flags (guides and tips shown, badges seen), beside PreferenceStore's
 * values.
 */
public final class PrefsHelper {

    private PrefsHelper() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceStore.prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceStore.prefs(context).edit().putBoolean(key, value).apply();
    }
}

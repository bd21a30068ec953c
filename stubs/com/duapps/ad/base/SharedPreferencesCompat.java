package com.duapps.ad.base;

import android.content.SharedPreferences;

/**
 * Stand-in for the DU ad SDK's preferences helper: applies an editor.
 */
public class SharedPreferencesCompat {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}

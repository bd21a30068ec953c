/*
 * Stores one boolean per badge key in PrefsHelper. A badge is available until markRedPointShown
 * sets its flag, and nothing here clears the flag again.
 */
package ralsano;

import android.content.Context;

/**
 * The "new" badges of the keyboard panels: a badge shows until it is marked shown.
 */
public class RedPointManager {
    private static final RedPointManager INSTANCE = new RedPointManager();

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    public boolean isRedPointAvailable(Context context, String key) {
        // A key never marked has no flag, which reads as false, so its badge shows.
        return !PrefsHelper.getBoolean(context, "key_red_point_shown_" + key, false);
    }

    public void markRedPointShown(Context context, String key) {
        PrefsHelper.putBoolean(context, "key_red_point_shown_" + key, true);
    }
}

/*
 * Records one fixed AppStats event each time the set-up guide pauses.
 */
package ralsano;

import android.content.Context;

/**
 * Reports the set-up guide being left before the keyboard was set up.
 */
public class GuideTracker {

    public static void onGuidePaused(Context context) {
        AppStats.log("mainkey_gdfu", "pause");
    }
}

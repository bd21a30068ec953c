/*
 * Launches an Intent from any Context and reports success as a boolean instead of throwing.
 */
package ralsano;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen from any context; a missing screen is logged, not thrown.
 */
public class ActivityUtils {

    public static boolean startActivity(Context context, Intent intent) {
        // A start from a non-Activity context such as a service needs FLAG_ACTIVITY_NEW_TASK; the
        // flag is added to the caller's own Intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            KeyboardLogger.logException("ActivityUtils", e);
            return false;
        }
    }
}

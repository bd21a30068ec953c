/*
 * Reports whether overlay drawing is allowed. It is always allowed below Android 6.0, where the
 * permission comes with installation; otherwise Settings.canDrawOverlays decides. The
 * short-circuit means canDrawOverlays is never called on older versions.
 */
package ralsano;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The floating search window draws over other apps, so it is offered only where the app may do so.
 */
public class FloatSearchSupport {

    public static boolean isFloatSearchSupported(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}

/*
 * Checks for drawing over other apps: the settings switch from API 23, and the app-op in between.
 */
package ralsano;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Whether the scene windows may be drawn over other apps.
 */
public class OverlayPermission {

    /** From M the user grants the overlay in the system settings. */
    public static boolean canDraw(Context context) {
        // Before M this always returns true, because there is no settings switch to read.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Below M the overlay is granted at install, but from KitKat the app-ops can take it back, as
     * some ROMs do by default.
     */
    public static boolean isRequired() {
        // True exactly for API 19 to 22, the range where hasPermission is meant to be asked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; a default or ignored mode gives false. AppOpsManager needs API
        // 19, which is why isRequired marks the range where this applies.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}

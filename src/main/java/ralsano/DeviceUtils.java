/*
 * Holds a static check for storage that is locked under direct boot; the class cannot be
 * instantiated.
 */
package ralsano;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/**
 * Device state the keyboard checks.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True while the user's storage is still locked after a reboot (direct boot): no other screen
     * of the app can open then.
     */
    public static boolean isLimitedMode() {
        // Before Android N there is no direct boot, and without an application no UserManager can
        // be reached; both cases report false.
        if (AppHolder.getApplication() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        UserManager um = (UserManager) AppHolder.getApplication().getSystemService(Context.USER_SERVICE);
        return um != null && !um.isUserUnlocked();
    }
}

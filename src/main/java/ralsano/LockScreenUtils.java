/*
 * Asks the KeyguardManager whether a secure keyguard is set; a missing keyguard service counts as
 * no lock screen.
 */
package ralsano;

import android.app.KeyguardManager;
import android.content.Context;

public class LockScreenUtils {

    /** Whether the system lock screen (a keyguard with a PIN, pattern or password) is set. */
    public static boolean isSystemLockScreenOn(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }
}

package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the lock-screen module (the "smart charge" screen the app switches on): this only
 * keeps the module's switch. The lock screen itself, its ads and its game mode are not here, so no
 * ad is ever showing and game mode is off. Lock screen and smart charge are one switch.
 */
public class ModuleRegistry {
    private final SharedPreferences prefs;

    private ModuleRegistry(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lock_screen_module", Context.MODE_PRIVATE);
    }

    public static ModuleRegistry getInstance(Context context) {
        return new ModuleRegistry(context);
    }

    public boolean isSmartChargeEnabled() {
        return prefs.getBoolean("lock_screen_enabled", false);
    }

    public void setSmartChargeEnabled(boolean enabled) {
        prefs.edit().putBoolean("lock_screen_enabled", enabled).apply();
    }

    public boolean isLockScreenEnabled() {
        return isSmartChargeEnabled();
    }

    public void enableLockScreen() {
        setSmartChargeEnabled(true);
    }

    public boolean isAdShowing() {
        return false;
    }

    public boolean isGameModeOn() {
        return false;
    }
}

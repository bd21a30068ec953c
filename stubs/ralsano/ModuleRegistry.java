package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the lock-screen module (the "smart charge" screen the app switches on): this only
 * keeps the module's switch and the entries the app registers for it. The lock screen itself, its
 * ads and its game mode are not here, so no ad is ever showing and game mode is off. Lock screen and
 * smart charge are one switch.
 */
public class ModuleRegistry {
    private static ModuleRegistry instance;
    private final SharedPreferences prefs;
    private final List<ModuleHandler> handlers = new ArrayList<>();

    private ModuleRegistry(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lock_screen_module", Context.MODE_PRIVATE);
    }

    public static ModuleRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleRegistry(context);
        }
        return instance;
    }

    /** Adds an entry for the lock screen to show. */
    public void registerHandler(ModuleHandler handler) {
        handlers.add(handler);
    }

    public List<ModuleHandler> getHandlers() {
        return handlers;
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

    /** The module's screen-off ad strategies, by the type number a config gives (1 to 4). */
    public enum AdStrategy {
        TYPE_1, TYPE_2, TYPE_3, TYPE_4;

        public static AdStrategy findAdStrategy(int type) {
            return type >= 1 && type <= values().length ? values()[type - 1] : null;
        }
    }
}

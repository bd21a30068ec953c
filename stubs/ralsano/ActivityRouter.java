package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneto.ralsano.RalsaNoApp;

/**
 * Stand-in for the emergency module (an outside SDK the app switches on): it keeps only whether
 * the module is on. It is off unless a test turns it on.
 */
public class ActivityRouter {
    private static final ActivityRouter instance = new ActivityRouter();

    public static ActivityRouter getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return RalsaNoApp.getInstance().getSharedPreferences("emergency_module", Context.MODE_PRIVATE);
    }

    public boolean isEmergencyEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    /** Test hook: turns the module on or off. */
    public void setEmergencyEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    /** The module's own record that its menu entry showed; nothing here reads it. */
    public void markEmergencyShown() {
    }

    /** The menu's "Update": the module's pending state is dropped. */
    public void clearEmergency() {
        prefs().edit().clear().apply();
    }
}

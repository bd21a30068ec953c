/*
 * An eager singleton whose only getter reads "swipe_enabled" from the file on every call, so a
 * value written elsewhere is seen at the next call.
 */
package ralsano;

import android.content.Context;

import com.galneto.ralsano.RalsaNoApp;

/**
 * Settings of the swipe module (preferences "swipe_settings").
 */
public class AppSettingsManager {
    private static final AppSettingsManager instance = new AppSettingsManager();

    public static AppSettingsManager getInstance() {
        return instance;
    }

    /** Whether the swipe module is on; the module is off until it is switched on. */
    public boolean isSwipeEnabled() {
        return RalsaNoApp.getInstance().getSharedPreferences("swipe_settings", Context.MODE_PRIVATE)
                .getBoolean("swipe_enabled", false);
    }
}

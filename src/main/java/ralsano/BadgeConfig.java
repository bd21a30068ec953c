/*
 * Static accessors store badge settings (an on/off switch, a check interval, a red-icon flag and
 * check and dismiss timestamps) in a private "badge_config" preferences file. Every setter uses
 * apply(), which updates memory at once and writes to disk in the background.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneto.ralsano.RalsaNoApp;

/**
 * 角标配置SP封装
 * badge开关、检查间隔、清除时间、图标状态的读写
 */
public class BadgeConfig {

    /**
     * The preferences are fetched from the application instance on each call, so that instance
     * must exist before any accessor runs.
     */
    private static SharedPreferences getPrefs() {
        return RalsaNoApp.getInstance()
                .getSharedPreferences("badge_config", Context.MODE_PRIVATE);
    }

    public static void setSwitch(boolean enabled) {
        getPrefs().edit().putBoolean("switch", enabled).apply();
    }

    public static boolean getSwitch() {
        return getPrefs().getBoolean("switch", false);
    }

    public static void setIntervalTime(long intervalTime) {
        getPrefs().edit().putLong("interval_time", intervalTime).apply();
    }

    public static long getIntervalTime() {
        // When the value was never set, this defaults to 14400000 ms, which is 4 hours.
        return getPrefs().getLong("interval_time", 14400000L);
    }

    public static boolean getIconIsRed() {
        return getPrefs().getBoolean("icon_isred", false);
    }

    public static void setIconIsRed(boolean isRed) {
        getPrefs().edit().putBoolean("icon_isred", isRed).apply();
    }

    public static void setLastBadgeCheck(long timestamp) {
        getPrefs().edit().putLong("last_badge_check", timestamp).apply();
    }

    public static long getLastBadgeCheck() {
        // When the value was never stored, this returns the current time, so the last check reads
        // as having just happened.
        return getPrefs().getLong("last_badge_check", System.currentTimeMillis());
    }

    public static void setLastBadgeDismiss(long timestamp) {
        getPrefs().edit().putLong("last_badge_dismiss", timestamp).apply();
    }

    public static long getLastBadgeDismiss() {
        // Defaults to 0 when no dismissal has been stored.
        return getPrefs().getLong("last_badge_dismiss", 0L);
    }
}

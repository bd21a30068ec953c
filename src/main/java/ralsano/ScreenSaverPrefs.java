/*
 * Singleton over the rm_screen_saver preferences, which store the screensaver protect time and the
 * system-lock hook flag. refreshScreenSaverState turns the lock screen on when the remote switch
 * for this user is on and the lock screen is not already enabled.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneto.ralsano.RalsaNoApp;

/**
 * 屏保的一些配置化项
 */
public class ScreenSaverPrefs {

    public static ScreenSaverPrefs getInstance(Context context) {
        // Only the context passed on the first call is used; contexts passed later are ignored.
        if (sInstance == null) {
            synchronized (ScreenSaverPrefs.class) {
                if (sInstance == null) {
                    sInstance = new ScreenSaverPrefs(context);
                }
            }
        }

        return sInstance;

    }

    private static ScreenSaverPrefs sInstance = null;

    private Context mContext = null;

    private ScreenSaverPrefs(Context context) {
        // Keeps the application context, so the singleton does not hold an activity.
        mContext = context.getApplicationContext();
    }

    private SharedPreferences mSharedPreferences = null;

    /**
     * The preferences file is opened on first access and then reused.
     */
    private SharedPreferences getSP() {
        if (mSharedPreferences == null) {
            synchronized (this) {
                if (mSharedPreferences == null) {
                    mSharedPreferences = mContext.getSharedPreferences("rm_screen_saver", Context.MODE_PRIVATE);
                }
            }
        }
        return mSharedPreferences;
    }

    /**
     * 设置屏保开启保护时间
     */
    public void setProtectTime(int time) {
        getSP().edit().putInt("open_protect_time", time).apply();
    }

    /**
     * 获取屏保开启保护时间
     */
    public int getProtectTime() {
        return getSP().getInt("open_protect_time", 6);
    }

    public void setSysLockHookEnabled(boolean enabled) {
        getSP().edit().putBoolean("ls_syslock_hook_sw", enabled).apply();
    }

    public boolean isSysLockHookEnabled() {
        return getSP().getBoolean("ls_syslock_hook_sw", false);
    }

    public static void refreshScreenSaverState(){
        // The second argument is the user's organic status. The third is true when the app's
        // version code is at least the stored module version, for example 120 against 118.
        boolean screenSaverSwitch = LocalDispatcherPrefs.isModuleSwitchOn("screensaver", LocalDispatcherPrefs.isOrganicUser(),
                LocalDispatcherPrefs.getVersionCode() >= LocalDispatcherPrefs.getModuleVersion("screensaver"));
        // This only ever enables the lock screen; a switch that is off never disables it.
        if (!ModuleRegistry.getInstance(RalsaNoApp.getInstance()).isLockScreenEnabled() && screenSaverSwitch) {
            ModuleRegistry.getInstance(RalsaNoApp.getInstance()).enableLockScreen();
        }
    }
}

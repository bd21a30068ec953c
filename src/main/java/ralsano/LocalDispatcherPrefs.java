/*
 * Static getters and setters over one private SharedPreferences file, each reading or writing one
 * key, with every write made through apply() so it is saved asynchronously. The switch of a module
 * is stored under a key built from the module name, the user type and the version side, so each
 * module has four independent booleans. getVersionCode reads the installed package's own version
 * code, which callers can compare with getModuleVersion to choose the new or old side.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.galneto.ralsano.RalsaNoApp;

/**
 * The preferences "local_dispatcher": stored switches of the app's modules (set by the remote config)
 * and the user type they depend on, the next entry of the finish page's "other apps" card
 * (LocalDispatcher), and the cool-down and scene reminder values.
 */
public class LocalDispatcherPrefs {

    /**
     * Every call reopens the file through the application instance, so the application object must
     * already exist before any method here runs.
     */
    private static SharedPreferences prefs() {
        return RalsaNoApp.getInstance().getSharedPreferences("local_dispatcher", Context.MODE_PRIVATE);
    }

    public static boolean isOrganicUser() {
        // An unset value reads as organic, so a user counts as organic until setOrganicUser(false)
        // is called.
        return prefs().getBoolean("organic_user", true);
    }

    public static void setOrganicUser(boolean organic) {
        prefs().edit().putBoolean("organic_user", organic).apply();
    }

    private static String switchKey(String module, boolean organic, boolean newVersion) {
        // For example, switchKey("scene", false, true) gives "scene_paid_new", and
        // switchKey("scene", true, false) gives "scene_organic_old".
        return module + (organic ? "_organic" : "_paid") + (newVersion ? "_new" : "_old");
    }

    /** A module's switch for one user type, on an app version at or above (new) the module's or below it. */
    public static boolean isModuleSwitchOn(String module, boolean organic, boolean newVersion) {
        // A switch that was never written reads as off.
        return prefs().getBoolean(switchKey(module, organic, newVersion), false);
    }

    public static void setModuleSwitch(String module, boolean organic, boolean newVersion, boolean on) {
        prefs().edit().putBoolean(switchKey(module, organic, newVersion), on).apply();
    }

    public static void setModuleTimestamp(String module, long timestamp) {
        prefs().edit().putLong(module + "_timestamp", timestamp).apply();
    }

    public static int getModuleVersion(String module) {
        // Reads 0 when the module's version was never stored.
        return prefs().getInt(module + "_version", 0);
    }

    public static int getVersionCode() {
        RalsaNoApp app = RalsaNoApp.getInstance();
        try {
            // versionCode is the integer build number of this app's own installed package.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; 0 is returned if it does.
            return 0;
        }
    }

    /** The next "other apps" entry the finish page offers (0..7). */
    public static int getDispatchIndex() {
        // The setter does not check the range; the stored value is read back unchanged, with 0
        // when it was never set.
        return prefs().getInt("dispatch_index", 0);
    }

    public static void setDispatchIndex(int index) {
        prefs().edit().putInt("dispatch_index", index).apply();
    }

    public static long getLastCoolTime() {
        // 0 means no cool-down has been recorded yet.
        return prefs().getLong("last_cool_time", 0L);
    }

    public static void setLastCoolTime(long time) {
        prefs().edit().putLong("last_cool_time", time).apply();
    }

    /** Whether the screen is on, as the scene module last saw it; scene notifications carry it. */
    public static boolean getSceneScreenFlag() {
        // Reads true until setSceneScreenFlag has been called once.
        return prefs().getBoolean("scene_screen_on", true);
    }

    public static void setSceneScreenFlag(boolean screenOn) {
        prefs().edit().putBoolean("scene_screen_on", screenOn).apply();
    }

    /** When the scene module last reminded the user to cool the phone. */
    public static long getSceneNotifyTime() {
        // 0 means the scene module has not reminded the user yet.
        return prefs().getLong("scene_notify_time", 0L);
    }

    public static void setSceneNotifyTime(long time) {
        prefs().edit().putLong("scene_notify_time", time).apply();
    }
}

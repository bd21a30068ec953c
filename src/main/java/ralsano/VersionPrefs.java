/*
 * Wraps one private SharedPreferences file for version data. Every getter and setter reopens the
 * file by name, and each write is applied in memory at once and saved to disk in the background.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Version bookkeeping of the keyboard part: the version code and name of the last main-process
 * start, plus a few values that belong to a version (recent emoji, cache times).
 */
public class VersionPrefs {

    private static final String PREFS_NAME = "simeji_version";

    /**
     * The platform hands back the same cached preferences object for a given name, so calling this
     * on every access keeps reading one in-memory copy.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when no main-process start has stored a version yet.
     */
    public static int getVersionCode(Context context) {
        return prefs(context).getInt("version_code", 0);
    }

    public static void setVersionCode(Context context, int versionCode) {
        prefs(context).edit().putInt("version_code", versionCode).apply();
    }

    public static void setVersionName(Context context, String versionName) {
        prefs(context).edit().putString("version_name", versionName).apply();
    }

    /**
     * Free-form keys share the file with "version_code" and "version_name", so callers must not
     * pass those names.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}

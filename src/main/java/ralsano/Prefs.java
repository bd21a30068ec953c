/*
 * Reads and writes typed values in one preferences file opened in multi-process mode, so every
 * call goes through prefs and can see values that another process wrote. The get overloads are
 * picked by the type of the default, which also decides which stored type is read. getWithFallback
 * only forwards to get, and the put overloads write with apply.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences shared by the keyboard's processes (guide and float-view limits, switches that a
 * server config may set). get reads a stored value or the default; getWithFallback reads a value
 * a config has stored under the key, else the given fallback.
 */
public class Prefs {

    public static final boolean defaultTrue = true;

    private static final String PREFS_NAME = "simeji_multi_process";

    /**
     * MODE_MULTI_PROCESS is deprecated, which is why the warning is suppressed. In this mode the
     * file may be reloaded from disk when it is opened again, so writes made by other processes
     * show up here.
     */
    @SuppressWarnings("deprecation")
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Opens the file once in this process, so the first read elsewhere does not hit the disk.
     */
    public static void init(Context context) {
        prefs(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * Does the same read as getBoolean. The compiler picks the overload from the type of the
     * default, so a literal 0 reads an int and 0L reads a long. A key that was stored with another
     * type makes SharedPreferences throw ClassCastException.
     */
    public static boolean get(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long get(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Forwards to get, so the fallback is returned whenever nothing is stored under the key.
     */
    public static boolean getWithFallback(Context context, String key, boolean fallback) {
        return get(context, key, fallback);
    }

    public static int getWithFallback(Context context, String key, int fallback) {
        return get(context, key, fallback);
    }

    public static long getWithFallback(Context context, String key, long fallback) {
        return get(context, key, fallback);
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}

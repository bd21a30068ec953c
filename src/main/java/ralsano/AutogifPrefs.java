package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small preference helper for autogif-related timestamps.
 * <p>
 * Stores the last preload times of tags and hot tags in a
 * SharedPreferences file named "kb_sp_autogif".
 */
public class AutogifPrefs {

    /**
     * Null until init() runs. Every getter and setter throws NullPointerException before that.
     */
    private static SharedPreferences mPref;

    public AutogifPrefs() {
    }

    /**
     * Initialize the preference helper.
     *
     * @param ctx a Context used to open SharedPreferences. Application
     *            context is used internally.
     */
    public static void init(Context ctx) {
        // The application context avoids holding an Activity in this static field.
        mPref = ctx.getApplicationContext().getSharedPreferences("kb_sp_autogif", Context.MODE_PRIVATE);
    }

    /**
     * Return the last time a tag preload ran.
     */
    public static long getLastPreloadTime() {
        // Returns 0 when no preload time has ever been stored.
        return mPref.getLong("last_preload_time_tag", 0L);
    }

    /**
     * Persist the timestamp for when the tag preload was performed.
     *
     * @param value the timestamp
     */
    public static void setLastPreloadTime(long value) {
        // apply() writes to disk in the background. The new value is visible to the getters
        // immediately.
        mPref.edit().putLong("last_preload_time_tag", value).apply();
    }

    /**
     * Return the last time a hot-tag preload ran.
     */
    public static long getLastHotPreloadTime() {
        return mPref.getLong("last_preload_time_hottag", 0L);
    }

    /**
     * Persist the timestamp for when the hot-tag preload was performed.
     *
     * @param value the timestamp
     */
    public static void setLastHotPreloadTime(long value) {
        mPref.edit().putLong("last_preload_time_hottag", value).apply();
    }

}

/*
 * Persists a fixed set of switches, limits, counters and timestamps in one private
 * SharedPreferences file, each value behind a static getter and setter pair keyed by a constant.
 * Every call looks the file up through the given Context, so the class holds no state of its own
 * and any Context of the app reaches the same values. Each setter opens a new editor for a single
 * key and passes it to SharedPreferencesCompat.apply, so writing several values means several
 * separate writes rather than one combined one. Getters fall back to fixed defaults when a key has
 * never been written.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.ad.base.SharedPreferencesCompat;

public class GuideLimitPrefs {

    /**
     * Every key below lives in this one file; changing the name makes all values already stored
     * unreachable, so every getter returns its default again.
     */
    private final static String PREFS_NAME = "guide_limit_config";

    /**
     * These strings are the names under which values are saved, so renaming one drops its stored
     * value. Each key must be written and read as the same type, because SharedPreferences throws
     * ClassCastException when, for example, a key stored with putInt is read with getLong.
     */
    private static final String KEY_ORGAN_OLD_SWITCH = "organ_old_switch";
    private static final String KEY_ORGAN_NEW_SWITCH = "organ_new_switch";
    private static final String KEY_NOT_ORGAN_OLD_SWITCH = "not_organ_old_switch";
    private static final String KEY_NOT_ORGAN_NEW_SWITCH = "not_organ_new_switch";
    private static final String KEY_IS_ORGANIC_USER = "is_organic_user";
    private static final String KEY_FS_SHOW_TIME = "fs_show_time";
    private static final String KEY_MAX_SHOW_TIME = "max_show_time";
    private static final String KEY_MAX_SHOW_DAY = "max_show_day";
    private static final String KEY_ORGAN_PROTECT_TIME = "organ_protect_time";
    private static final String KEY_NOT_ORGAN_PROTECT_TIME = "not_organ_protect_time";
    private static final String KEY_SHOW_INTERVAL = "show_interval";
    private static final String KEY_DETECT_INTERVAL = "detect_interval";
    private static final String KEY_USER_NEW_TIMESTAMP = "user_new_timestamp";
    private static final String KEY_FIRST_ACTIVE_TIME = "first_active_time";
    private static final String KEY_FS_SHOW_COUNT = "fs_show_count";
    private static final String KEY_FS_SHOW_COUNT_ONE_DAY = "fs_show_count_one_day";

    public static void setOrganOldSwitch(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_ORGAN_OLD_SWITCH, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean getOrganOldSwitch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_ORGAN_OLD_SWITCH, false);
    }

    public static void setOrganNewSwitch(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_ORGAN_NEW_SWITCH, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean getOrganNewSwitch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_ORGAN_NEW_SWITCH, false);
    }

    public static void setNotOrganOldSwitch(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_NOT_ORGAN_OLD_SWITCH, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean getNotOrganOldSwitch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_NOT_ORGAN_OLD_SWITCH, false);
    }

    public static void setNotOrganNewSwitch(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_NOT_ORGAN_NEW_SWITCH, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean getNotOrganNewSwitch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_NOT_ORGAN_NEW_SWITCH, false);
    }

    public static void setOrganicUser(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_IS_ORGANIC_USER, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Unlike the four switches above, this flag defaults to true, so a user counts as organic
     * until setOrganicUser(context, false) has been stored.
     */
    public static boolean getOrganicUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_IS_ORGANIC_USER, true);
    }


    /**
     * Returns 0 until updateFsShowTime has run once, so a caller that subtracts this from the
     * current time gets the whole current time in milliseconds, a very large elapsed value.
     */
    public static long getFsShowTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(KEY_FS_SHOW_TIME, 0);
    }

    /**
     * Takes no value and always stamps the moment of the call with System.currentTimeMillis, so a
     * change to the device clock shifts later comparisons against it.
     */
    public static void updateFsShowTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_FS_SHOW_TIME, System.currentTimeMillis());
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Defaults to 6 when unset; the stored int comes back as is with no range check, so a zero or
     * negative value saved by setMaxShowTime is returned unchanged.
     */
    public static int getMaxShowTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_MAX_SHOW_TIME, 6);
    }

    public static void setMaxShowTime(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_MAX_SHOW_TIME, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Defaults to 1 when unset.
     */
    public static int getMaxShowDay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_MAX_SHOW_DAY, 1);
    }

    public static void setMaxShowDay(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_MAX_SHOW_DAY, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Both protect-time getters default to 12, and the organic and non-organic values sit under
     * separate keys so each can be set on its own.
     */
    public static int getOrganProtectTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_ORGAN_PROTECT_TIME, 12);
    }

    public static void setOrganProtectTime(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_ORGAN_PROTECT_TIME, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static int getNotOrganProtectTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_NOT_ORGAN_PROTECT_TIME, 12);
    }

    public static void setNotOrganProtectTime(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_NOT_ORGAN_PROTECT_TIME, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Defaults to 24 when unset; no unit is attached here, so every caller must agree on what the
     * number means.
     */
    public static int getShowInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_SHOW_INTERVAL, 24);
    }

    public static void setShowInterval(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_SHOW_INTERVAL, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Defaults to 6 when unset, the same default as getMaxShowTime but under an independent key.
     */
    public static int getDetectInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_DETECT_INTERVAL, 6);
    }

    public static void setDetectInterval(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_DETECT_INTERVAL, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 0 marks an unset value, but setUserNewTimestamp stores whatever long it is given, so storing
     * 0 cannot be told apart from never storing.
     */
    public static long getUserNewTimestamp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(KEY_USER_NEW_TIMESTAMP, 0);
    }

    public static void setUserNewTimestamp(Context context, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_USER_NEW_TIMESTAMP, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Same rule as getUserNewTimestamp: 0 means never set, and the setter below stores the
     * caller's value unchanged rather than stamping the current time.
     */
    public static long getFirstActiveTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(KEY_FIRST_ACTIVE_TIME, 0);
    }

    public static void setFirstActiveTime(Context context, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_FIRST_ACTIVE_TIME, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Defaults to 0; there is no increment method, so a caller counts a show by reading this value
     * and writing back one more, e.g. reading 2 and calling setFsShowCount(context, 3).
     */
    public static int getFsShowCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_FS_SHOW_COUNT, 0);
    }

    public static void setFsShowCount(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_FS_SHOW_COUNT, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The daily count is a separate key from the total in getFsShowCount, and nothing in this
     * class resets it, so clearing it for a new day is done by the caller through
     * setFsShowCountOneDay(context, 0).
     */
    public static int getFsShowCountOneDay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_FS_SHOW_COUNT_ONE_DAY, 0);
    }

    public static void setFsShowCountOneDay(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_FS_SHOW_COUNT_ONE_DAY, value);
        SharedPreferencesCompat.apply(editor);
    }

}

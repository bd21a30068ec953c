/*
 * Keeps the browser ad settings in a private preferences file. updateConfig takes the cloud JSON
 * and skips it when it is empty or when its SHA-1 matches the stored one. Otherwise it writes the
 * five settings and the new hash in one edit, and the getters read them back with the same
 * defaults. The last show time, daily count and no-keywords flag come only from their setters, so
 * a new config leaves them as they were.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galneto.ralsano.RalsaNoApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The browser twin of AdCommerceChatConfig: the search-list ad settings in their own preference
 * file, with the same keys, defaults and update rules.
 */
public class AdCommerceBrowserConfig {
    /**
     * The name of the preferences file, not a key inside it.
     */
    private static final String KEY_PROFILE = "ad_commerce_browser_config";

    private static final String KEY_IN_NO_KEYWORDS_EXISTS_INTERVAL = "in_no_keywords_exists_interval";
    private static final String KEY_HASH_SHA1 = "hash_sha1";
    private static final String KEY_SHOW_COUNT_ONE_DAY = "show_count_one_day";
    private static final String KEY_LAST_SHOW_TIME = "ad_last_show_time";
    private static final String KEY_KEY_WORD = "ad_key_word";
    private static final String KEY_PROTECT_TIME = "ad_protect_time";
    private static final String KEY_INTERVAL = "ad_commerce_interval";
    private static final String KEY_MAX_SHOW_TIME = "ad_commerce_max_show_time";
    private static final String KEY_AD_SWITCH = "ad_commerce_switch";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
    }

    /**
     * Parses the browser ad config and stores every field. Empty input and an unchanged payload
     * (same SHA-1) are ignored.
     */
    public static void updateConfig(String config) {
        if (TextUtils.isEmpty(config)) return;
        Context context = RalsaNoApp.getInstance();
        String sha1 = HashUtils.sha1(config);
        // Compared before parsing, so a repeated payload costs no JSON work.
        if (sha1.equals(prefs(context).getString(KEY_HASH_SHA1, ""))) {
            return;
        }
        try {
            // An absent field takes the default given here, which is the same as the getter's, so
            // a missing key and a never-stored one read alike.
            JSONObject object = new JSONObject(config);
            // The hash goes in the same edit as the fields and only after parsing succeeds, so a
            // payload that fails to parse is not marked as seen and is parsed again next time.
            prefs(context).edit()
                    .putBoolean(KEY_AD_SWITCH, object.optBoolean(KEY_AD_SWITCH, false))
                    .putInt(KEY_MAX_SHOW_TIME, object.optInt(KEY_MAX_SHOW_TIME, 0))
                    .putInt(KEY_INTERVAL, object.optInt(KEY_INTERVAL, 999))
                    .putInt(KEY_PROTECT_TIME, object.optInt(KEY_PROTECT_TIME, 24))
                    .putString(KEY_KEY_WORD, object.optString(KEY_KEY_WORD, ""))
                    .putString(KEY_HASH_SHA1, sha1)
                    .apply();
        } catch (JSONException e) {
            // Malformed JSON leaves every stored setting unchanged.
            KeyboardLogger.logException("AdCommerceBrowserConfig", e);
        }
    }

    public static boolean getAdSwitch(Context context) {
        return prefs(context).getBoolean(KEY_AD_SWITCH, false);
    }

    public static int getMaxShowTime(Context context) {
        return prefs(context).getInt(KEY_MAX_SHOW_TIME, 0);
    }

    /** In hours. */
    public static int getInterval(Context context) {
        // 999 hours, about 41 days, until a config stores a value.
        return prefs(context).getInt(KEY_INTERVAL, 999);
    }

    /** In hours (minutes in debug builds). */
    public static int getProtectTime(Context context) {
        return prefs(context).getInt(KEY_PROTECT_TIME, 24);
    }

    /** Comma-separated keywords. */
    public static String getKeyWord(Context context) {
        return prefs(context).getString(KEY_KEY_WORD, "");
    }

    public static void setLastShowTime(Context context, long currTime) {
        // apply() makes the value visible to getLastShowTime at once and writes it to disk in the
        // background.
        prefs(context).edit().putLong(KEY_LAST_SHOW_TIME, currTime).apply();
    }

    public static long getLastShowTime(Context context) {
        // 0 until the first show is recorded.
        return prefs(context).getLong(KEY_LAST_SHOW_TIME, 0);
    }

    public static int getShowCountOneDay(Context context) {
        // The stored count is returned as is, with no check of the day it belongs to.
        return prefs(context).getInt(KEY_SHOW_COUNT_ONE_DAY, 0);
    }

    public static void setShowCountOneDay(Context context, int showCount) {
        prefs(context).edit().putInt(KEY_SHOW_COUNT_ONE_DAY, showCount).apply();
    }

    public static void setInNoKeywordsExistsInterval(Context context, boolean inInterval) {
        prefs(context).edit().putBoolean(KEY_IN_NO_KEYWORDS_EXISTS_INTERVAL, inInterval).apply();
    }

    public static boolean getInNoKeywordsExistsInterval(Context context) {
        return prefs(context).getBoolean(KEY_IN_NO_KEYWORDS_EXISTS_INTERVAL, false);
    }
}

/*
 * Keeps the chat product-ad settings and display counters in one private SharedPreferences file.
 * updateConfig takes a JSON configuration string and computes its SHA-1; when that equals the
 * stored hash it returns early. Otherwise it reads six fields with defaults, raises short
 * durations, writes each field through its setter and stores the new hash last. The getters read
 * the same keys with the same defaults that updateConfig uses, so a missing key and a missing JSON
 * field give equal values. AdCommodityChatController reads these settings along with the last show
 * time, the daily count and the no-keywords flag, and it resets the count.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.simeji.IMEManager;
import com.duapps.ad.base.SharedPreferencesCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCommerceChatConfig {
    /**
     * Name of the preferences file that every accessor opens with MODE_PRIVATE, so all keys below
     * share one file and one namespace.
     */
    private static final String KEY_PROFILE = "ad_commerce_chat_config";

    /**
     * Boolean flag read by AdCommodityChatController.canShowAd. While it is true, that method
     * skips reporting its rejection reasons, and it sets the flag to true after making a report.
     */
    private static final String KEY_IN_NO_KEYWORDS_EXISTS_INTERVAL = "in_no_keywords_exists_interval";

    /**
     * Holds the SHA-1 of the last configuration string applied, so an identical string is skipped
     * without being parsed.
     */
    private static final String KEY_HASH_SHA1 = "hash_sha1";
    private static final String KEY_DURATION = "ad_commerce_duration";
    private static final String KEY_SHOW_COUNT_ONE_DAY="show_count_one_day";
    private static final String KEY_LAST_SHOW_TIME="ad_last_show_time";
    private static final String KEY_KEY_WORD="ad_key_word";
    private static final String KEY_PROTECT_TIME="ad_protect_time";
    private static final String KEY_INTERVAL="ad_commerce_interval";
    private static final String KEY_MAX_SHOW_TIME="ad_commerce_max_show_time";
    private static final String KEY_AD_SWITCH="ad_commerce_switch";

    /**
     * Null or empty input returns at once and leaves every stored value as it was.
     */
    public static void updateConfig(String config){
        KeyboardLogger.logMessage("AdCommerceChatConfigMgrAdCommodityChatConfig 接收到sdk广告配置：" + config);
        if (TextUtils.isEmpty(config)) return;
        String sha1 = HashUtils.sha1(config);
        // Equal hashes mean this exact string was already applied. Any change, even in whitespace
        // or key order, gives a new hash and a full rewrite.
        if (sha1.equals(getHashSha1(IMEManager.app))) {
            KeyboardLogger.log("AdCommerceChatConfigMgr", "数据未变化，不更新数据");
            return;
        }
        try {
            KeyboardLogger.log("AdCommerceChatConfigMgr", "数据变化，更新数据");
            // If parsing throws, nothing below runs and the hash is not saved, so the same string
            // is parsed again on the next call.
            JSONObject object = new JSONObject(config);
            boolean adSwitch = object.optBoolean("ad_commerce_switch", false);
            int maxShowTime = object.optInt("ad_commerce_max_show_time", 0);
            // These defaults match the getters' defaults, for example interval 999 here and in
            // getInterval, and protect time 24 here and in getProtectTime.
            int interval = object.optInt("ad_commerce_interval", 999);
            int protectTime = object.optInt("ad_protect_time", 24);
            String keyWord = object.optString("ad_key_word", "");
            int duration = object.optInt("ad_commerce_duration", 1000);
            // A positive duration below 1000 is raised to 1000, so 300 becomes 1000 while 1500
            // stays. Zero and negative values pass unchanged, and a stored 0 later makes
            // AdCommodityChatController refuse to show the ad.
            if (duration > 0 && duration < 1000) {
                duration = 1000;
            }
            setAdSwitch(IMEManager.app, adSwitch);
            setMaxShowTime(IMEManager.app, maxShowTime);
            setInterval(IMEManager.app, interval);
            setProtectTime(IMEManager.app, protectTime);
            setKeyWord(IMEManager.app, keyWord);
            setDuration(IMEManager.app, duration);
            // The hash is written after all the values, so the string is marked as applied only
            // after every field has been handed to its setter.
            setHashSha1(IMEManager.app, sha1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setAdSwitch(Context context, boolean open) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_AD_SWITCH, open);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Defaults to off, so the switch check fails until a configuration that enables it has been
     * stored.
     */
    public static boolean getAdSwitch(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_AD_SWITCH, false);
    }

    public static void setMaxShowTime(Context context, int showTime) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_MAX_SHOW_TIME, showTime);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The controller rejects when the daily count is at or above this value, so a limit of 0
     * blocks every show once the count has been reset to 0.
     */
    public static int getMaxShowTime(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getInt(KEY_MAX_SHOW_TIME, 0);
    }

    public static void setInterval(Context context, int interval){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_INTERVAL, interval);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The value is in hours, because the controller multiplies it by DateUtils.HOUR_IN_MILLIS. The
     * default 999 therefore means about 41.6 days between shows.
     */
    public static int getInterval(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getInt(KEY_INTERVAL, 999);
    }

    public static void setProtectTime(Context context, int protectTime){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_PROTECT_TIME, protectTime);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The controller multiplies this by its unit, which is minutes in debug builds and hours
     * otherwise, so the default 24 is one day outside debug.
     */
    public static int getProtectTime(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getInt(KEY_PROTECT_TIME, 24);
    }

    public static void setKeyWord(Context context, String keyWord){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_KEY_WORD, keyWord);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Returns the empty string when no keyword has been stored.
     */
    public static String getKeyWord(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getString(KEY_KEY_WORD, "");
    }

    /**
     * Expects epoch milliseconds, because the controller subtracts it from
     * System.currentTimeMillis and passes it to AdUtils.isSameDay.
     */
    public static void setLastShowTime(Context context, long currTime){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_LAST_SHOW_TIME, currTime);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The default 0 lets the interval check pass before the first show, since the time elapsed
     * since zero far exceeds the default 999-hour interval.
     */
    public static long getLastShowTime(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getLong(KEY_LAST_SHOW_TIME, 0);
    }

    /**
     * AdCommodityChatController resets this to 0 when the last show time falls on a different day
     * from now.
     */
    public static int getShowCountOneDay(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getInt(KEY_SHOW_COUNT_ONE_DAY, 0);
    }

    public static void setShowCountOneDay(Context context, int showCount) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_SHOW_COUNT_ONE_DAY, showCount);
        SharedPreferencesCompat.apply(editor);
    }

    public static void setDuration(Context context, int duration) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_DURATION, duration);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The default 1000 matches the floor that updateConfig applies; in the controller, only a
     * stored 0 blocks showing.
     */
    public static int getDuration(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getInt(KEY_DURATION, 1000);
    }

    public static void setHashSha1(Context context, String sha1) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_HASH_SHA1, sha1);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Empty until a configuration has been applied, which is what updateConfig compares against.
     */
    public static String getHashSha1(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getString(KEY_HASH_SHA1, "");
    }

    public static void setInNoKeywordsExistsInterval(Context context, boolean inInterval) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_IN_NO_KEYWORDS_EXISTS_INTERVAL, inInterval);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean getInNoKeywordsExistsInterval(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_IN_NO_KEYWORDS_EXISTS_INTERVAL, false);
    }
}

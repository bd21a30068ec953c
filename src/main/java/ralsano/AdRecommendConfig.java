/*
 * Stores app-recommendation ad settings in a private preferences file through typed get and put
 * helpers keyed by arbitrary strings. parseConfig reads four fields from a JSON string and stores
 * them under the same key names. Unlike AdCommerceChatConfig, it keeps no hash, so every call
 * rewrites all four values. Each put uses commit, which writes synchronously, so parseConfig
 * performs four separate writes.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.baidu.simeji.IMEManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRecommendConfig {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("keyboard_private_ad_recommend_prefs", Context.MODE_PRIVATE);
    }

    public static void parseConfig(String data) {
        KeyboardLogger.logMessage("AdRecommendConfig--parseAdRecommendConfig 接收到sdk广告配置：" + data);
        // Null or empty input is ignored and the stored values are left unchanged.
        if (TextUtils.isEmpty(data)) return;
        try {
            // Only this constructor can throw JSONException here, because the optX reads never
            // throw. So either all four values are written or none are.
            JSONObject object = new JSONObject(data);
            int showtime = object.optInt("appad_showlimit", 0);
            int interval = object.optInt("appad_interval", 1);
            boolean adicon_switch = object.optBoolean("appad_adicon_switch", false);
            boolean apkswitch = object.optBoolean("appad_switch", false);
            AdRecommendConfig.putIntValue(IMEManager.app, "appad_showlimit", showtime);
            // The interval arrives in hours and is stored in milliseconds, so 3 becomes 10,800,000
            // and the default 1 becomes 3,600,000. Multiplying by the long constant widens the
            // int, so the product does not overflow.
            AdRecommendConfig.putLongValue(IMEManager.app, "appad_interval", interval * DateUtils.HOUR_IN_MILLIS);
            AdRecommendConfig.putBooleanValue(IMEManager.app, "appad_adicon_switch", adicon_switch);
            AdRecommendConfig.putBooleanValue(IMEManager.app, "appad_switch", apkswitch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putStringValue(Context context, String key, String value) {
        // commit writes to storage before returning, unlike apply.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void putIntValue(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static long getLongValue(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static void putLongValue(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

}

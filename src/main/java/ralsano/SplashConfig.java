/*
 * Keeps the splash screen settings in the shared preferences file splash_config_self: whether the
 * app's own splash is on, how long it shows, and a raw ad config string. The save methods write
 * with apply. The getters read the values back, defaulting to true and DEFAULT_SPLASH_SHOW_TIME
 * when nothing is stored.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galneto.ralsano.RalsaNoApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏配置信息存储
 */

public class SplashConfig {

    /**
     * 默认和后台交换关闭时显示的时长
     */
    private static final long DEFAULT_SPLASH_SHOW_TIME = 1500;

    /**
     * 存储自有闪屏开关数据
     */
    public static void saveSplashConfig(String config) {
        // Null or empty input leaves the stored values unchanged.
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(config);
            // Missing keys default to on and 1500, so a JSON object without them writes those
            // values.
            boolean isSeftSwitchOn = json.optBoolean("sp_self_switch", true);

            long selfShowTime = json.optLong("sp_self_show_time",
                    DEFAULT_SPLASH_SHOW_TIME);

            // 存储自有闪屏开关
            SharedPreferences.Editor editor = RalsaNoApp.getInstance()
                    .getSharedPreferences(
                            "splash_config_self",
                            Context.MODE_PRIVATE).edit();
            editor.putBoolean("sp_self_switch", isSeftSwitchOn);
            //存储自有闪屏时长
            if(selfShowTime >= 0) {
                editor.putLong("sp_self_show_time", selfShowTime);
            }
            editor.apply();
        } catch (JSONException e) {
            // Malformed JSON is only logged, and nothing is written.
            Logger.d("SplashConfig", e.getMessage());
        }
    }

    /**
     * 存储广告配置信息
     */
    public static void saveAdConfig(String config) {
        // 存储广告开关信息
        RalsaNoApp.getInstance()
                .getSharedPreferences(
                        "splash_config_self",
                        Context.MODE_PRIVATE)
                .edit()
                .putString("sp_ad_config", config).apply();
    }

    /**
     * 获取自有闪屏开关是否打开
     */
    public static boolean isSelfSwitchOn() {
        return RalsaNoApp.getInstance()
                .getSharedPreferences(
                        "splash_config_self",
                        Context.MODE_PRIVATE)
                .getBoolean("sp_self_switch", true);
    }

    /**
     * 获取自有闪屏的显示时常
     */
    public static long getSelfShowTime() {
        return RalsaNoApp.getInstance()
                .getSharedPreferences(
                        "splash_config_self",
                        Context.MODE_PRIVATE)
                .getLong("sp_self_show_time", DEFAULT_SPLASH_SHOW_TIME);
    }

}

/*
 * Holds the remote ad and dialog switches in one private preferences file. saveConfig copies a
 * pushed JSON object into that file key by key. Every getter reads its key again on each call and
 * falls back to a fixed default, so a later push takes effect at the next read. getSwitchState
 * packs three of the gating booleans into a JSON object for reports.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneto.ralsano.RalsaNoApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Remote ad and prompt switches (preferences "ad_switch_config", written by the config pushes),
 * each with the default that applies until a push sets it.
 */
public class AdSwitchConfig {
    /** Data-pipe key of the CPU-protect config (CpuProtectManager). */
    public static final String CPU_PROTECT_KEY = "cpu_protect";
    /** Data-pipe key of these switches: a JSON object of preference key -> boolean or int. */
    public static final String PIPE_KEY = "ad_switch_config";

    /**
     * Looks the file up through the application instance on every call instead of caching it.
     */
    static SharedPreferences prefs() {
        return RalsaNoApp.getInstance().getSharedPreferences("ad_switch_config", Context.MODE_PRIVATE);
    }

    /** Stores each pushed switch (boolean or int) under its own key; other values are skipped. */
    public static void saveConfig(String value) {
        try {
            // The whole string is parsed before anything is written, so a malformed push stores no
            // key at all.
            JSONObject config = new JSONObject(value);
            SharedPreferences.Editor editor = prefs().edit();
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // org.json gives whole numbers that fit in an int as Integer, so
                // {"ad_show_limit":4,"enabled":false,"note":"x"} stores 4 and false and skips
                // "note"; decimals and longer numbers come back as Double or Long and are skipped
                // too.
                Object switchValue = config.get(key);
                if (switchValue instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) switchValue);
                } else if (switchValue instanceof Integer) {
                    editor.putInt(key, (Integer) switchValue);
                }
            }
            // One apply writes every accepted key together; nothing is removed, so a key left out
            // of a push keeps its earlier value.
            editor.apply();
        } catch (JSONException e) {
            // not a JSON object: nothing stored
        }
    }

    /** The ad switch of the result page. */
    public static boolean isEnabled() {
        return prefs().getBoolean("enabled", true);
    }

    public static boolean isAdEnabled() {
        return prefs().getBoolean("ad_enabled", true);
    }

    public static boolean isSpecialUserAdEnabled() {
        return prefs().getBoolean("special_user_ad_enabled", true);
    }

    /** Most result-page ads per page; the card providers and the result page read the same limit. */
    public static int getAdShowLimit() {
        // Defaults to 3 ads per page until a push stores "ad_show_limit".
        return prefs().getInt("ad_show_limit", 3);
    }

    public static int getMaxShowCount() {
        // Has no key of its own: it always returns the same number as getAdShowLimit.
        return getAdShowLimit();
    }

    public static int getManualLoadLimit() {
        return prefs().getInt("manual_load_limit", 5);
    }

    /** The switches that gate ads, as sent with ad reports. */
    public static JSONObject getSwitchState() {
        JSONObject state = new JSONObject();
        try {
            // The report keys "ad" and "special" differ from the preference keys they are read
            // from.
            state.put("enabled", isEnabled());
            state.put("ad", isAdEnabled());
            state.put("special", isSpecialUserAdEnabled());
        } catch (JSONException e) {
            // plain booleans
        }
        return state;
    }

    /** Delay before the result page loads its next card, in ms. */
    public static int getRefreshDelay() {
        // The default 3000 ms is 3 s between cards.
        return prefs().getInt("refresh_delay", 3000);
    }

    public static boolean isBannerEnabled() {
        return prefs().getBoolean("banner_enabled", true);
    }

    public static boolean isAlternateBannerEnabled() {
        return prefs().getBoolean("alternate_banner_enabled", false);
    }

    public static boolean isExtraCardPreloadEnabled() {
        return prefs().getBoolean("extra_card_preload", false);
    }

    // --- The finish (rate) dialog

    public static boolean isFinishDialogEnabled() {
        return prefs().getBoolean("finish_dialog_enabled", true);
    }

    public static int getFinishDialogIntervalHours() {
        // The default is 24 hours between two finish dialogs.
        return prefs().getInt("finish_dialog_interval_hours", 24);
    }

    public static int getFinishDialogMaxCount() {
        return prefs().getInt("finish_dialog_max_count", 3);
    }
}

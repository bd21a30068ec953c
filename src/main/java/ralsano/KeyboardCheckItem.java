/*
 * Configures CheckItem with all five checks on preference keys prefixed "dl_self_" and adds an
 * exclusion check. Fallbacks: switch off, one hour after install, a 24 hour gap, one showing per
 * day and six in total.
 */
package ralsano;

import android.content.Context;

import java.util.EnumSet;

/**
 * 偏好键以dl_self_为前缀的频控逻辑
 */

public class KeyboardCheckItem extends CheckItem {
    public KeyboardCheckItem(Context context) {
        super(context);
    }

    @Override
    public EnumSet<CheckType> getCheckTypes() {
        return EnumSet.of(CheckType.SWITCH, CheckType.INTERVAL, CheckType.PROTIME, CheckType.LIMITPERDAY, CheckType.LIMITTOTAL);
    }

    @Override
    public CheckConfig getConfig() {
        CheckConfig config = new CheckConfig();
        config.switchKey = prefixKey("switch");
        config.protimeKey = prefixKey("protime");
        config.intervalKey = prefixKey("interval");
        config.showTimesPerDayKey = prefixKey("hasshowtimes_perday");
        config.showTimesTotalKey = prefixKey("hasshowtimes_total");
        config.lastShowTimeKey = prefixKey("lastshowtime");
        config.limitPerDayKey = prefixKey("limit_perday");
        config.limitTotalKey = prefixKey("limit_total");

        // With the switch defaulting to off, nothing is shown until the switch preference is set
        // to true.
        config.switchDefault = false;
        config.protimeHours = 1;
        config.intervalHours = 24;
        config.limitPerDay = 1;
        config.limitTotal = 6;
        return config;
    }

    @Override
    public boolean extraCheck() {
        // Same exclusion flag that FloatViewHelper checks; when set, every common check is
        // overridden.
        boolean hasOtherApp = Prefs.get(context, "is_after_other", false);
        if (hasOtherApp) {
            KeyboardLogger.log("CheckItem不进行展示=有其它合入输入法sdk应用，不满足互斥逻辑");
            return false;
        }

        return true;
    }

    private String prefixKey(String key) {
        final String keyboard_prefix="dl_self_";
        return keyboard_prefix + key;
    }
}

/*
 * Decides whether a prompt may be shown and records each showing, using counters and timestamps
 * stored through Prefs. A subclass supplies the set of checks to run and a CheckConfig naming the
 * preference keys and fallback values; the constructor reads both and throws if a needed key is
 * empty. shouldShow runs the chosen checks, stops at the first that fails, and otherwise defers to
 * extraCheck. recordShow updates the total count, the per-day count and the last show time that
 * those checks read, so it must be called after each real showing.
 */
package ralsano;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.EnumSet;

/**
 * 限制类的基类，拥有基本的频控、开关、时间等等通用判断
 */

public abstract class CheckItem {
    final Context context;
    private final EnumSet<CheckType> checkTypes;
    private final CheckConfig config;

    public CheckItem(Context context) {
        // getCheckTypes and getConfig run inside the superclass constructor, before any subclass
        // field initializers, so implementations must build their result without relying on
        // subclass instance fields.
        this.checkTypes = getCheckTypes();
        this.config = getConfig();
        // Throws IllegalArgumentException for a missing key, so a bad config fails at construction
        // rather than on the first shouldShow.
        validateKeys();

        this.context = context.getApplicationContext();
    }

    /**
     * 判断是否进行展示，按照switch->protime->interval->limit_perday->limit_total的顺序依次校验
     *
     * @return true则进行展示，false则不进行展示
     */
    public boolean shouldShow() {
        //通用判断开始
        //上次展示时间
        long lastShowTime = Prefs.get(context, config.lastShowTimeKey, 0l);
        long now = System.currentTimeMillis();

        // EnumSet iterates in CheckType declaration order, so the checks run as SWITCH, PROTIME,
        // INTERVAL, LIMITPERDAY, LIMITTOTAL however the subclass built the set.
        for (CheckType type : checkTypes) {
            switch (type) {
                case SWITCH:
                    boolean isSwitchOpen = Prefs.getWithFallback(context, config.switchKey, config.switchDefault);
                    if (!isSwitchOpen) {
                        KeyboardLogger.log("CheckItem", "不展示，开关为关");
                        return false;
                    }
                    break;
                case PROTIME:
                    //安装到展示的时间差
                    long deltaTime = now - Prefs.get(context, "keyboard_install_time", now);
                    // The stored value is in milliseconds; the fallback converts hours, e.g.
                    // protimeHours 1 gives 3,600,000 ms.
                    long protimes = Prefs.getWithFallback(context, config.protimeKey, config.protimeHours * DateUtils.HOUR_IN_MILLIS);
                    if ((deltaTime < protimes)) {
                        KeyboardLogger.log("CheckItem", "不进行展示=保护时间内");
                        return false;
                    }
                    break;
                case INTERVAL:
                    // When nothing has been shown, lastShowTime is 0, sinceLastShow equals now and
                    // the interval passes.
                    long sinceLastShow = now - lastShowTime;
                    long interval = Prefs.getWithFallback(context, config.intervalKey, config.intervalHours * DateUtils.HOUR_IN_MILLIS);
                    if (sinceLastShow < interval) {
                        KeyboardLogger.log("CheckItem", "不进行展示=间隔时间内");
                        return false;
                    }

                    break;
                case LIMITPERDAY:
                    //当天展示次数
                    int showTimesPerDay = Prefs.get(context, config.showTimesPerDayKey, 0);
                    int limitPerDay = Prefs.getWithFallback(context, config.limitPerDayKey, config.limitPerDay);
                    // Passes only when the daily limit is non-zero and either the last show was on
                    // another day (so the stored count is stale) or today's count is below the
                    // limit. Example: limit 1 and one show today blocks; the next day passes even
                    // though the stored count is still 1. A limit of 0 always blocks.
                    if (!(limitPerDay != 0 && (!AdUtils.isSameDay(now, lastShowTime) || showTimesPerDay < limitPerDay))) {
                        KeyboardLogger.log("CheckItem", "不进行展示=当天次数展示完毕；限制=" + limitPerDay + "已经展示==" + showTimesPerDay);
                        return false;
                    }
                    break;
                case LIMITTOTAL:

                    int showTimesTotal = Prefs.get(context, config.showTimesTotalKey, 0);
                    int limitTotal = Prefs.getWithFallback(context, config.limitTotalKey, config.limitTotal);
                    // Example: limitTotal 6 with 6 recorded showings blocks for good, since
                    // recordShow never lowers the total.
                    if (showTimesTotal >= limitTotal) {
                        KeyboardLogger.log("CheckItem", "不进行展示=总次数展示完毕；限制次数为=" + limitTotal + "已经展示总次数==" + showTimesTotal);
                        return false;
                    }
                    break;
                // Unreachable for the current CheckType values; it only logs.
                default:
                    KeyboardLogger.log("CheckItem", "枚举类型没必要加default，但是没办法，过不了icode");
                    break;
            }
        }

        //通用判断结束，如果子类有单独的额外条件判断
        return extraCheck();
    }

    /**
     * 判断频控是否与该通用判断不符，比如键盘的互斥判断等等
     */
    public boolean extraCheck() {
        // Default adds no condition; subclasses override to veto a showing after all common checks
        // pass.
        return true;
    }

    /**
     * 记录展示信息
     */
    public void recordShow() {
        long now = System.currentTimeMillis();
        // Read before it is overwritten at the end, so the same-day test compares against the
        // previous showing.
        long lastShowTime = Prefs.get(context, config.lastShowTimeKey, 0l);

        //总次数总是递增的
        int showTimesTotal = Prefs.get(context, config.showTimesTotalKey, 0);
        Prefs.put(context, config.showTimesTotalKey, showTimesTotal + 1);

        //若是是同天，展示次数递增，若跨天，置为1
        if (AdUtils.isSameDay(now, lastShowTime)) {
            int showTimesDay = Prefs.get(context, config.showTimesPerDayKey, 0);
            Prefs.put(context, config.showTimesPerDayKey, showTimesDay + 1);
        } else {
            Prefs.put(context, config.showTimesPerDayKey, 1);
        }

        //最后展示时间记录
        Prefs.put(context, config.lastShowTimeKey, now);
    }

    /**
     * 各个子类自行实现获取checkTypes的逻辑
     */
    public abstract EnumSet<CheckType> getCheckTypes();

    /**
     * 子类通过决定返回的checkType个数和内容（as struct）来进行返回
     */
    public abstract CheckConfig getConfig();

    /**
     * Checks only the keys the chosen checks read from; the fallback values in CheckConfig are not
     * validated.
     */
    private void validateKeys() {

        for (CheckType type : checkTypes) {
            switch (type) {
                case SWITCH:
                    if (TextUtils.isEmpty(config.switchKey)) {
                        throw new IllegalArgumentException("需要校验开关项，但是未传入该项的prefsKey");
                    }
                    break;
                case PROTIME:
                    if (TextUtils.isEmpty(config.protimeKey)) {
                        throw new IllegalArgumentException("需要校验保护时间项，但是未传入该项的prefsKey");
                    }
                    break;
                case INTERVAL:
                    if (TextUtils.isEmpty(config.intervalKey) || TextUtils.isEmpty(config.lastShowTimeKey)) {
                    throw new IllegalArgumentException("需要校验间隔时间项，但是未传入该项的prefsKey");
                    }
                    break;
                case LIMITPERDAY:
                    if (TextUtils.isEmpty(config.showTimesPerDayKey) || TextUtils.isEmpty(config.limitPerDayKey)) {
                        throw new IllegalArgumentException("需要校验当天展示次数限制项但是未传入该项的prefsKey");
                    }
                    break;
                case LIMITTOTAL:
                    if (TextUtils.isEmpty(config.showTimesTotalKey) || TextUtils.isEmpty(config.limitTotalKey)) {
                        throw new IllegalArgumentException("需要校验总次数限制项但是未传入该项的prefsKey");
                    }
                    break;
                default:
                    KeyboardLogger.log("CheckItem", "枚举类型没必要加default，但是没办法，过不了icode");
            }
        }
    }

    /**
     * Plain holder filled by the subclass: the String fields name preference entries, the others
     * are fallbacks used when an entry is absent, with hour fields converted to milliseconds at
     * check time.
     */
    public static class CheckConfig {
        public String switchKey;
        public String protimeKey;
        public String intervalKey;
        public String showTimesPerDayKey;
        public String limitPerDayKey;
        public String showTimesTotalKey;
        public String lastShowTimeKey;
        public String limitTotalKey;

        public boolean switchDefault;
        public int protimeHours;
        public int intervalHours;
        public int limitPerDay;
        public int limitTotal;
    }

}

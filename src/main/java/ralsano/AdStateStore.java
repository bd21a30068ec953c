/*
 * Wraps the "ad_state" preferences in static getters and setters, so any code can read or write
 * the app's flags, counters and timestamps without a Context. Every write uses apply(), so a value
 * is visible to later reads in the process at once and reaches disk in the background. Besides
 * plain values there are lifetime counters and day counters, which store a count with the time of
 * its last increase. Some pairs of methods read one stored value under two names. prefs() goes
 * through RalsaNoApp.getInstance(), so every call needs the application instance in place.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.galneto.ralsano.RalsaNoApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's stored state (preferences "ad_state").
 */
public class AdStateStore {

    private static SharedPreferences prefs() {
        // Looked up on each call; the platform caches the SharedPreferences object per file name,
        // so repeated calls are cheap.
        return RalsaNoApp.getInstance().getSharedPreferences("ad_state", Context.MODE_PRIVATE);
    }

    public static void setReferrer(String referrer) {
        // Stores the referrer string only; the organic flag changes only through setOrganic.
        prefs().edit().putString("referrer", referrer).apply();
    }

    /** Organic until an install referrer says otherwise. */
    public static boolean isOrganic() {
        return prefs().getBoolean("organic", true);
    }

    public static void setOrganic(boolean organic) {
        prefs().edit().putBoolean("organic", organic).apply();
    }

    // --- Temperature unit: one stored value, read as isCelsius by Home and as isFahrenheit by Settings.

    public static boolean isFahrenheit() {
        return prefs().getBoolean("fahrenheit", false);
    }

    public static void setFahrenheit(boolean fahrenheit) {
        prefs().edit().putBoolean("fahrenheit", fahrenheit).apply();
    }

    public static boolean isCelsius() {
        // Defined as the negation of isFahrenheit, so the two can never disagree, and a fresh
        // install reads Celsius.
        return !isFahrenheit();
    }

    // --- Home

    public static void setHomeShowTime(long time) {
        prefs().edit().putLong("home_show_time", time).apply();
    }

    /** The cached maximum CPU frequency in MHz, -1 until read once. */
    public static int getCpuMaxFreq() {
        // -1 is the default for a key never written, which marks a frequency not yet read.
        return prefs().getInt("cpu_max_freq", -1);
    }

    public static void setCpuMaxFreq(int mhz) {
        prefs().edit().putInt("cpu_max_freq", mhz).apply();
    }

    /** Whether the home banner tries the DU native ad before the fallback ad. */
    public static boolean isDuBannerFirst() {
        // True until a value is stored.
        return prefs().getBoolean("du_banner_first", true);
    }

    /** Whether the fallback banner follows the alternate remote switch rather than the banner switch. */
    public static boolean useAlternateBannerSwitch() {
        return prefs().getBoolean("alternate_banner_switch", false);
    }

    public static void setFallbackBannerRequested(boolean requested) {
        prefs().edit().putBoolean("fallback_banner_requested", requested).apply();
    }

    // --- Finish dialog (the rate prompt after a cool)

    public static boolean isFinishDialogDisabled() {
        return prefs().getBoolean("finish_dialog_disabled", false);
    }

    public static void setFinishDialogDisabled(boolean disabled) {
        prefs().edit().putBoolean("finish_dialog_disabled", disabled).apply();
    }

    public static boolean isFinishDialogAccepted() {
        return prefs().getBoolean("finish_dialog_accepted", false);
    }

    public static void setFinishDialogAccepted(boolean accepted) {
        prefs().edit().putBoolean("finish_dialog_accepted", accepted).apply();
    }

    public static long getFinishDialogShowTime() {
        return prefs().getLong("finish_dialog_show_time", 0L);
    }

    public static int getFinishDialogShowCount() {
        return prefs().getInt("finish_dialog_show_count", 0);
    }

    /** Records one showing: its time, and one more in the lifetime count. */
    public static void recordFinishDialogShow(long time) {
        // The count is read and rewritten in the same edit: after 3 showings this stores 4 along
        // with the caller's time.
        prefs().edit().putLong("finish_dialog_show_time", time)
                .putInt("finish_dialog_show_count", getFinishDialogShowCount() + 1).apply();
    }

    // --- Day counters: a count kept with the day it belongs to; another day reads 0.

    private static int getDayCount(String key, long now) {
        SharedPreferences p = prefs();
        // The day comes from the time stored under key + "_day": a count of 2 saved yesterday
        // reads 0 today, and one saved earlier today reads 2.
        return AdUtils.isSameDay(now, p.getLong(key + "_day", 0L)) ? p.getInt(key, 0) : 0;
    }

    private static void increaseDayCount(String key, long now) {
        // Increments the day-aware value, so the first increase on a new day stores 1 and moves
        // the stored day to now.
        prefs().edit().putInt(key, getDayCount(key, now) + 1).putLong(key + "_day", now).apply();
    }

    private static void increase(String key) {
        // A lifetime counter with no day attached; nothing shown here lowers it.
        prefs().edit().putInt(key, prefs().getInt(key, 0) + 1).apply();
    }

    // --- Lock-screen exit prompt: Home writes it as the "lock screen guide", the helper reads it as the prompt.

    public static void increaseLockScreenGuideCount() {
        increase("ls_prompt_total");
        // A shown prompt raises both the lifetime count and today's count, using the current clock
        // rather than a passed time.
        increaseDayCount("ls_prompt_day", System.currentTimeMillis());
    }

    public static void setLockScreenGuideShowTime(long time) {
        // Writes "ls_prompt_time", the value getLastLockScreenPromptTime returns.
        prefs().edit().putLong("ls_prompt_time", time).apply();
    }

    public static void setLockScreenGuideCheckTime(long time) {
        prefs().edit().putLong("ls_prompt_check_time", time).apply();
    }

    public static long getLastLockScreenPromptTime() {
        return prefs().getLong("ls_prompt_time", 0L);
    }

    public static int getLockScreenPromptDayCount(long now) {
        // The same day counter that increaseLockScreenGuideCount raises.
        return getDayCount("ls_prompt_day", now);
    }

    public static int getLockScreenPromptTotalCount() {
        return prefs().getInt("ls_prompt_total", 0);
    }

    // --- Lock-screen guide notification and guide activity

    /** The time the guides' protect period runs from: the app's first install. */
    public static long getFirstInstallTime() {
        RalsaNoApp app = RalsaNoApp.getInstance();
        try {
            // The platform sets firstInstallTime at the first install and keeps it across updates.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found; if the lookup fails, 0 puts the first
            // install at the epoch.
            return 0L;
        }
    }

    public static int getGuideNotificationCount() {
        return prefs().getInt("ls_notify_total", 0);
    }

    public static void increaseGuideNotificationCount() {
        increase("ls_notify_total");
    }

    public static int getGuideNotificationDayCount(long now) {
        // Reads 0 on a day with no recorded notification, like every day counter here.
        return getDayCount("ls_notify_day", now);
    }

    public static void increaseGuideNotificationDayCount(long now) {
        increaseDayCount("ls_notify_day", now);
    }

    public static long getLastGuideNotificationTime() {
        return prefs().getLong("ls_notify_time", 0L);
    }

    public static void recordGuideNotificationTime(long time) {
        prefs().edit().putLong("ls_notify_time", time).apply();
    }

    public static long getLastGuideActivityTime() {
        return prefs().getLong("ls_activity_time", 0L);
    }

    public static void recordGuideActivityTime(long time) {
        prefs().edit().putLong("ls_activity_time", time).apply();
    }

    public static int getGuideActivityCount() {
        return prefs().getInt("ls_activity_total", 0);
    }

    public static void increaseGuideActivityCount() {
        increase("ls_activity_total");
    }

    public static int getGuideActivityDayCount(long now) {
        return getDayCount("ls_activity_day", now);
    }

    public static void increaseGuideActivityDayCount(long now) {
        increaseDayCount("ls_activity_day", now);
    }

    // --- Ad shows: the result-page count (getShowCount) and the card providers' count
    // (getAdShowCount) are one stored value.

    public static int getShowCount() {
        return prefs().getInt("ad_show_count", 0);
    }

    public static void setShowCount(int count) {
        prefs().edit().putInt("ad_show_count", count).apply();
    }

    public static int getAdShowCount() {
        // An alias of getShowCount, so both names read the same number.
        return getShowCount();
    }

    public static void increaseAdShowCount() {
        // Also stamps "ad_time", which getAdTime returns; setShowCount leaves that time as it is.
        prefs().edit().putInt("ad_show_count", getShowCount() + 1).putLong("ad_time", System.currentTimeMillis()).apply();
    }

    /** When an ad was last used for a card. */
    public static long getAdTime() {
        return prefs().getLong("ad_time", 0L);
    }

    public static void setLastShowTime(long time) {
        // "last_show_time" in these preferences is a separate value from "ad_time" and from the
        // last show time in AdCommerceBrowserConfig's file.
        prefs().edit().putLong("last_show_time", time).apply();
    }

    public static int getResultShowCount() {
        return prefs().getInt("result_show_count", 0);
    }

    public static void setResultShowCount(int count) {
        prefs().edit().putInt("result_show_count", count).apply();
    }

    /** The result-page ad state sent with card reports: the show count against its limit. */
    public static JSONObject getRpas() {
        // Built fresh on each call, so it carries the current count and AdSwitchConfig's limit at
        // that moment.
        JSONObject rpas = new JSONObject();
        try {
            rpas.put("count", getShowCount());
            rpas.put("limit", AdSwitchConfig.getAdShowLimit());
        } catch (JSONException e) {
            // both values are plain ints
        }
        return rpas;
    }

    // --- Manual loads of the home native ad

    public static void setManualLoadFlag(boolean flag) {
        prefs().edit().putBoolean("manual_load_flag", flag).apply();
    }

    public static long getManualLoadTime() {
        return prefs().getLong("manual_load_time", 0L);
    }

    public static int getManualLoadCount() {
        return prefs().getInt("manual_load_count", 0);
    }

    public static void setManualLoadCount(int count) {
        prefs().edit().putInt("manual_load_count", count).apply();
    }

    /** One more manual load today (the day of time). */
    public static void recordManualLoad(long time) {
        // Writes count + 1 and the given time in one edit, so a stored 2 becomes 3.
        prefs().edit().putInt("manual_load_count", getManualLoadCount() + 1).putLong("manual_load_time", time).apply();
    }

    /** A user the ad config treats apart, with its own ad switch. */
    public static boolean isSpecialUser() {
        // False until a value is stored.
        return prefs().getBoolean("special_user", false);
    }

    // --- Process cleaning

    public static long getLastCleanTime() {
        return prefs().getLong("last_clean_time", 0L);
    }

    public static void setLastCleanTime(long time) {
        prefs().edit().putLong("last_clean_time", time).apply();
    }

    /** A clean is due when none ran in the last 12 hours. */
    public static boolean needsClean() {
        // Due strictly after 43,200,000 ms: a clean 13 hours ago makes one due, exactly 12 hours
        // does not, and a clean never recorded (time 0) is due at once.
        return System.currentTimeMillis() - getLastCleanTime() > 12 * DateUtils.HOUR_IN_MILLIS;
    }

    // --- Finish page

    /** The result-card slot (sid1, sid2 or sid3) whose card the finish page used last. */
    public static void saveSlot(String slot) {
        prefs().edit().putString("result_slot", slot).apply();
    }

    /** A one-time finish-page flag: the page clears it when it opens. */
    public static boolean getFinishPageFlag() {
        // False until set, so the page opens without the flag by default.
        return prefs().getBoolean("finish_page_flag", false);
    }

    public static void setFinishPageFlag(boolean flag) {
        prefs().edit().putBoolean("finish_page_flag", flag).apply();
    }
}

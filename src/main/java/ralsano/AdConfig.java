/*
 * Reads and writes per-scene ad settings and counters in the "scenery_config" preferences. Keys
 * are built from the scene or package name plus a fixed prefix or suffix. A show count is stored
 * with the time of the last show; getShownToday drops a count from another day, and recordShow
 * builds on that.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The scenes' stored settings and records: each scene's switch, daily cap and shows of the day,
 * whether its pop-up carries the ad label, the scene clicks per recommended package (for install
 * attribution) and the period task's restart time. Switches, caps and labels are the cloud
 * config's; until one is stored every scene is on, shows once a day and carries the label.
 */
public class AdConfig {
    private static final int DEFAULT_DAILY_CAP = 1;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("scenery_config", Context.MODE_PRIVATE);
    }

    public static long getPeriod(Context context) {
        return prefs(context).getLong("period_restart_time", 0);
    }

    public static void savePeriod(Context context, long restartTime) {
        prefs(context).edit().putLong("period_restart_time", restartTime).apply();
    }

    public static void saveClickTime(Context context, String pkg, long time) {
        // One key per package, so a later click for the same package overwrites the earlier time,
        // and saveClickEntry does the same for the entry.
        prefs(context).edit().putLong("click_time_" + pkg, time).apply();
    }

    public static long getClickTime(Context context, String pkg) {
        return prefs(context).getLong("click_time_" + pkg, 0);
    }

    public static void saveClickEntry(Context context, String pkg, String entry) {
        prefs(context).edit().putString("click_entry_" + pkg, entry).apply();
    }

    public static String getClickEntry(Context context, String pkg) {
        // Null when no click entry was saved for the package.
        return prefs(context).getString("click_entry_" + pkg, null);
    }

    /** Whether the scene's pop-up shows the "AD" label. */
    public static boolean isAdLabelOn(Context context, String scene) {
        return prefs(context).getBoolean(scene + "_ad_label", true);
    }

    public static boolean isSceneOn(Context context, String scene) {
        return prefs(context).getBoolean(scene + "_switch", true);
    }

    public static int getDailyCap(Context context, String scene) {
        return prefs(context).getInt(scene + "_daily_cap", DEFAULT_DAILY_CAP);
    }

    /** The scene's shows of today: the stored count, unless the last show fell on another day. */
    public static int getShownToday(Context context, String scene) {
        SharedPreferences prefs = prefs(context);
        // A scene never shown has neither a stored time nor a stored count, so it reads 0 on
        // either branch.
        boolean today = AdUtils.isSameDay(System.currentTimeMillis(), prefs.getLong(scene + "_show_time", 0));
        return today ? prefs.getInt(scene + "_show_count", 0) : 0;
    }

    public static void recordShow(Context context, String scene) {
        // Count and time go in one edit: a scene shown twice yesterday stores 1 with today's time
        // at its first show today.
        prefs(context).edit().putInt(scene + "_show_count", getShownToday(context, scene) + 1)
                .putLong(scene + "_show_time", System.currentTimeMillis()).apply();
    }
}

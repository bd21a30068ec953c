/*
 * Stores the trash page's scan, clean, residual, size and notification values as longs in one
 * private preferences file. The methods that take a Context and those that don't reach the same
 * file. The latter use the application instance, so they work where no context is at hand. Writes
 * use apply and return before the data reaches disk.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneto.ralsano.RalsaNoApp;

/**
 * The trash page's stored times and sizes (preferences "trash_clean").
 */
public class CleanPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("trash_clean", Context.MODE_PRIVATE);
    }

    public static long getLastScanTime(Context context) {
        return prefs(context).getLong("last_scan_time", 0L);
    }

    public static void setLastScanTime(Context context, long time) {
        prefs(context).edit().putLong("last_scan_time", time).apply();
    }

    public static void clearLastScanTime(Context context) {
        // Removing the key makes getLastScanTime return 0 again, as before any scan.
        prefs(context).edit().remove("last_scan_time").apply();
    }

    public static void setLastCleanTime(long time) {
        prefs(RalsaNoApp.getInstance()).edit().putLong("last_clean_time", time).apply();
    }

    /** When the trash was last cleaned (0: never). */
    public static long getLastCleanTime() {
        return prefs(RalsaNoApp.getInstance()).getLong("last_clean_time", 0L);
    }

    /** When a clean last left trash behind (0: none left). */
    public static void setResidualTime(Context context, long time) {
        prefs(context).edit().putLong("residual_time", time).apply();
    }

    /** All bytes cleaned so far. */
    public static long getCleanedSize(Context context) {
        return prefs(context).getLong("cleaned_size", 0L);
    }

    public static void setCleanedSize(Context context, long size) {
        // Replaces the stored total; adding to it means reading getCleanedSize first.
        prefs(context).edit().putLong("cleaned_size", size).apply();
    }

    /** When the page was last opened from its notification. */
    public static void setNotificationTime(long time) {
        prefs(RalsaNoApp.getInstance()).edit().putLong("notification_time", time).apply();
    }
}

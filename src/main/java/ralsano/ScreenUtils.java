/*
 * Reads the display size from the context's resources and answers which floating-window type the
 * device allows. Toast windows depend on API level; alert windows depend on API level or the
 * overlay permission. Two lists of device makers mark ROMs that steer the choice.
 */
package ralsano;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Screen size and overlay-permission checks for the floating windows.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Width and height come from the context's display metrics, so they swap with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** A toast-type window needs no permission before API 25. */
    public static boolean canUseToastWindow(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    public static boolean canUseAlertWindow(Context context) {
        // Below API 23 the overlay permission is granted at install, so only API 23 and up ask
        // Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Makers whose ROMs block toast windows and ask for the alert window instead. */
    public static boolean prefersAlertWindow() {
        // A null manufacturer is treated as empty and matches no maker. Lower-casing first makes
        // the match ignore case.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("xiaomi") || maker.contains("meizu");
    }

    public static boolean requiresAlertWindow() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Matches by substring, so any manufacturer string containing one of these names counts.
        return maker.contains("huawei") || maker.contains("oppo") || maker.contains("vivo");
    }
}

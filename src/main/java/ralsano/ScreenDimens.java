/*
 * Static helpers for keyboard layout sizes: dp conversion with the given context's density, a
 * screen width read from the system resources, tablet detection, and whether the system shows a
 * navigation bar.
 */
package ralsano;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen sizes for the keyboard views. screenWidth follows the display whenever getScreenWidth
 * is asked.
 */
public final class ScreenDimens {
    /**
     * Set once when the class loads and refreshed only by getScreenWidth, so after a rotation it
     * holds the old width until that method is called.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    private ScreenDimens() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel: 1.5 dp at density 2 gives 3 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth() {
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static boolean isTablet(Context context) {
        // Either a smallest width of at least 600 dp or a large or xlarge screen layout counts as
        // a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the device draws its navigation bar on screen, below the input window.
     */
    public static boolean hasFixedBottomBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // Looks up a framework resource by name. Where it does not exist the id is 0, and the
        // answer is false.
        return id != 0 && res.getBoolean(id);
    }
}

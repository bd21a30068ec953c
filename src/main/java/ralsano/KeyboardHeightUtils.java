/*
 * Computes input window dimensions from resources, the number row setting and the stored size
 * level, caching only the keyboard height for the whole process. getInputViewHeight builds on that
 * cached height plus the candidate strip, so invalidate must run after any input to the height
 * changes, or the old value persists.
 */
package ralsano;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.simejikeyboard.R;

/**
 * Sizes of the input window. The keyboard is as wide as the screen; its height is the number of
 * key rows (one more with the number row) times the key height of the orientation, scaled by the
 * size the user chose in the keyboard menu (small, normal, large). The candidate strip sits on
 * top of it.
 */
public final class KeyboardHeightUtils {
    /**
     * Indexed by the size level 0, 1, 2; level 1 leaves the height unscaled.
     */
    private static final float[] SIZE_SCALES = {0.85f, 1f, 1.15f};
    private static final int ROWS = 4;

    private static Integer keyboardHeight;

    private KeyboardHeightUtils() {
    }

    public static synchronized Integer getKeyboardHeight(Context context) {
        if (keyboardHeight == null) {
            int rows = hasNumberRow() ? ROWS + 1 : ROWS;
            // Only the key rows are scaled, not the bottom bar: with 4 rows, a 50 px key and level
            // 2, round(4 × 50 × 1.15) = 230, plus a 50 px bar gives 280.
            keyboardHeight = Math.round(rows * getKeyHeight(context) * getSizeScale(context))
                    + getBottomBarHeight(context);
        }
        return keyboardHeight;
    }

    public static int getKeyboardWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A device with an on-screen navigation bar gets a bar of one key row's height below the
     * keyboard panels.
     */
    public static int getBottomBarHeight(Context context) {
        return ScreenDimens.hasFixedBottomBar() ? Math.round(getKeyHeight(context)) : 0;
    }

    public static int getCandidateHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.kb_window_candidate_height);
    }

    public static int getInputViewHeight(Context context) {
        return getKeyboardHeight(context) + getCandidateHeight(context);
    }

    /**
     * Forgets the computed height: the orientation, the number row or the size level changed.
     */
    public static synchronized void invalidate() {
        keyboardHeight = null;
    }

    private static float getKeyHeight(Context context) {
        Resources res = context.getResources();
        // Portrait has a single key height; landscape has a separate value for layouts with the
        // number row.
        if (res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return res.getDimension(R.dimen.default_key_height_param_port);
        }
        return res.getDimension(hasNumberRow() ? R.dimen.default_key_height_param_land_with_number
                : R.dimen.default_key_height_param_land);
    }

    /** The number row setting, as KeyboardController reads it to add the row. */
    private static boolean hasNumberRow() {
        return new UserConfig().isNumberRowEnabled();
    }

    private static float getSizeScale(Context context) {
        int level = PreferenceStore.getInt(context, MenuDialogFactory.KEY_SIZE_LEVEL, 1);
        // Out-of-range stored levels are clamped: -1 reads as level 0, 5 as level 2; a missing
        // value defaults to 1.
        return SIZE_SCALES[Math.max(0, Math.min(SIZE_SCALES.length - 1, level))];
    }
}

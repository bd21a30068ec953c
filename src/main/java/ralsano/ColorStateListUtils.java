/*
 * Builds a two-entry colour list: selectedColor when the view is selected, normalColor otherwise.
 */
package ralsano;

import android.content.res.ColorStateList;

public final class ColorStateListUtils {

    private ColorStateListUtils() {
    }

    public static ColorStateList createSelectedColorList(int selectedColor, int normalColor) {
        // Order matters: the empty state set matches every state, so it must come last.
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor});
    }
}

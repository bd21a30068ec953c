/*
 * Reads two keyboard theme strings and treats only the exact text "true" as on.
 */
package ralsano;

import android.content.Context;

/**
 * Theme values with the preview shape options: "true" in theme_keyboard_preview_square or
 * theme_keyboard_square_style makes key previews square.
 */
public class ExtendedThemeResources extends ThemeResources {

    protected ExtendedThemeResources(Context context) {
        super(context);
    }

    public boolean isSquarePreview() {
        // Comparing from the literal side makes a missing value read as false.
        return "true".equals(getString("keyboard", "preview_square"));
    }

    public boolean isSquareStyle() {
        return "true".equals(getString("keyboard", "square_style"));
    }
}

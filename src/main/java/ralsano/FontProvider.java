/*
 * Picks a typeface by number: 2 gives the menu face, every other value the body face.
 */
package ralsano;

import android.graphics.Typeface;

/**
 * The scene pop-ups' typefaces: 1 for the content text, 2 for the button.
 */
public class FontProvider {

    public static Typeface getTypeface(int type) {
        FontHelper fonts = FontHelper.getInstance(AppContext.get());
        return type == 2 ? fonts.getMenuTypeface() : fonts.getTypeface();
    }
}

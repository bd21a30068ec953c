/*
 * Creates the two system typefaces once, in a lazily built shared instance, and hands them out.
 */
package ralsano;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the app's texts: the body font and the heavier one of the menu.
 */
public class FontHelper {
    private static FontHelper sInstance;

    private final Typeface typeface;
    private final Typeface menuTypeface;

    private FontHelper() {
        // The family names select the platform's light and medium sans-serif faces.
        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        menuTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context is not used.
     */
    public static synchronized FontHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FontHelper();
        }
        return sInstance;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Typeface getMenuTypeface() {
        return menuTypeface;
    }
}

/*
 * Static helpers: a no-op init hook, a subtype compatibility check and a language lookup.
 */
package ralsano;

import android.content.Context;

/**
 * Subtype checks of the keyboard.
 */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * Called when the service starts. The layouts are built in, so there is nothing to load.
     */
    public static void init(Context context) {
    }

    /**
     * Whether the keyboard has a layout for the subtype: this keyboard's layouts are the
     * ASCII-capable ones.
     */
    public static boolean isCompatible(InputSubtype subtype) {
        // A null subtype is never compatible.
        return subtype != null && subtype.isAsciiCapable();
    }

    public static String getCurrentLanguage(Context context) {
        // The context is not used; the language comes from LocaleUtils.
        return LocaleUtils.getCurrentLanguage();
    }
}

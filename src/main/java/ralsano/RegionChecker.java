/*
 * Compares only the language part of the default locale with English, so English in any country
 * matches.
 */
package ralsano;

import java.util.Locale;

/**
 * Where the notification buttons take the main text size: devices in English, the language their
 * words are written in.
 */
public class RegionChecker {

    public static boolean isTargetRegion() {
        return Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}

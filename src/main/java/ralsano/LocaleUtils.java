/*
 * Turns underscore-separated locale names into Locale objects, and reads the language of the
 * current subtype.
 */
package ralsano;

import java.util.Locale;

/**
 * Locale names of subtypes ("en_US", "pt_BR", "es") to Locale, and the current keyboard language.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /**
     * "en_US" gives en-US, "en" gives en, "" gives the root locale, null gives null.
     */
    public static Locale fromString(String localeName) {
        if (localeName == null) {
            return null;
        }
        // The limit of 3 keeps any further underscores in the variant, so "ca_ES_A_B" gives
        // language "ca", country "ES" and variant "A_B".
        String[] parts = localeName.split("_", 3);
        if (parts.length == 1) {
            // Splitting "" yields a single empty part, which is how the root locale comes out of
            // the one-part case.
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /**
     * The language code of the current subtype, e.g. "en".
     */
    public static String getCurrentLanguage() {
        Locale locale = SubtypeManager.getCurrentSubtype().getLocale();
        // A subtype whose locale is null yields an empty string rather than null.
        return locale == null ? "" : locale.getLanguage();
    }
}

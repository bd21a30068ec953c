/*
 * Static holder whose initLanguages does nothing and can be called any number of times.
 */
package ralsano;

/**
 * The keyboard languages. The keyboard types one language (SubtypeManager's default subtype), so
 * setting the languages up after the keyboard became the default one has nothing to choose.
 */
public final class LanguageManager {

    private LanguageManager() {
    }

    public static void initLanguages() {
    }
}

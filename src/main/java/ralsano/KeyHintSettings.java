/*
 * Reads whether the comma-key hint is hidden from the app's boolean preferences.
 */
package ralsano;

/**
 * Key hint options of the keyboard settings.
 */
public final class KeyHintSettings {
    public static final String KEY_HIDE_COMMA_HINT = "key_hide_comma_hint";

    private KeyHintSettings() {
    }

    /** Whether the hint icon on the comma key is hidden; shown unless the setting says so. */
    public static boolean isCommaHintHidden() {
        // Without an application, the hint counts as shown and no preferences are read.
        return AppHolder.getApplication() != null
                && BoolPrefsHelper.getBoolean(AppHolder.getApplication(), KEY_HIDE_COMMA_HINT, false);
    }
}

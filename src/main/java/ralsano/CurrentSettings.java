/*
 * Builds a fixed snapshot of the keyboard settings for one editor field, read once in the
 * constructor from shared preferences, the resource configuration and the field's EditorInfo.
 * InputAttributes decodes the field's input type and IME options first, and DisplayFlags is then
 * derived from those attributes. The public methods combine the user's suggestion preference with
 * them. isSameInputAttributes lets a caller compare a new EditorInfo with the one this snapshot
 * came from, and so decide whether a fresh snapshot is needed.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * The keyboard settings in force for one input field: the user's preferences (default shared
 * preferences, the keys the settings screens write), the orientation, and what the field allows.
 * A new instance is made on every reload; an instance never changes.
 */
public class CurrentSettings {

    /**
     * What the field allows. dictionaryMode is DICTIONARY_NORMAL, or DICTIONARY_NO_LEARNING for
     * fields whose words must not be remembered (passwords, e-mail addresses, URLs, numbers,
     * incognito fields).
     */
    public static class InputAttributes {
        public static final int DICTIONARY_NORMAL = 0;
        public static final int DICTIONARY_NO_LEARNING = 1;

        public final int inputType;
        public final int imeOptions;
        public final boolean isPassword;
        public final boolean isText;
        public final int dictionaryMode;

        /**
         * A null EditorInfo yields TYPE_NULL and IME_NULL, so the input class is 0. isText and
         * isPassword are then false, and the dictionary mode falls to DICTIONARY_NO_LEARNING.
         */
        InputAttributes(EditorInfo editorInfo) {
            inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
            imeOptions = editorInfo != null ? editorInfo.imeOptions : EditorInfo.IME_NULL;
            int inputClass = inputType & InputType.TYPE_MASK_CLASS;
            int variation = inputType & InputType.TYPE_MASK_VARIATION;
            isText = inputClass == InputType.TYPE_CLASS_TEXT;
            // The text password variations count only within the text class, and the number
            // password variation only within the number class, because the variation bits mean
            // different things in each class.
            isPassword = (isText && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD))
                    || (inputClass == InputType.TYPE_CLASS_NUMBER
                    && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // Any one reason blocks learning: a non-text field, a password, the field's
            // no-personalised-learning flag, or an e-mail or URI variation. For example, a
            // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI field gets DICTIONARY_NO_LEARNING.
            boolean noLearning = !isText || isPassword
                    || (imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0
                    || variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    || variation == InputType.TYPE_TEXT_VARIATION_URI;
            dictionaryMode = noLearning ? DICTIONARY_NO_LEARNING : DICTIONARY_NORMAL;
        }

        /**
         * Only inputType and imeOptions are compared. A null EditorInfo never matches, so it
         * always counts as a different field.
         */
        boolean isSame(EditorInfo editorInfo) {
            return editorInfo != null && editorInfo.inputType == inputType
                    && editorInfo.imeOptions == imeOptions;
        }
    }

    /**
     * Whether the suggestion strip may show in this field: suggestionsEnabled when the field takes
     * suggestions, hidden for password fields, disabled when the field is no text editor at all.
     */
    public static class DisplayFlags {
        public final boolean suggestionsEnabled;
        public final boolean hidden;
        public final boolean disabled;

        DisplayFlags(InputAttributes attributes) {
            // A text field with TYPE_TEXT_FLAG_NO_SUGGESTIONS set, or any non-text field, has
            // suggestions off.
            suggestionsEnabled = attributes.isText
                    && (attributes.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
            hidden = attributes.isPassword;
            // This is an exact equality test: only an input type of TYPE_NULL, which a null
            // EditorInfo also gives, marks the field disabled.
            disabled = attributes.inputType == InputType.TYPE_NULL;
        }
    }

    public final boolean fullscreen;
    public final int orientation;
    public final boolean keyPreviewPopupOn;
    public final int keyPreviewPopupDismissDelay;
    public final boolean slidingKeyInputPreviewEnabled;
    public final boolean gestureInputEnabled;
    public final boolean gestureTrailEnabled;
    public final boolean gestureFloatingPreviewEnabled;
    /** The field asks for no personalised learning: the dictionaries stay as they are. */
    public final boolean dictionaryLocked;
    public final boolean userDictionaryEnabled;
    public final InputAttributes inputAttributes;
    public final boolean hasLocaleOverride;
    public final String localeOverride;
    public final DisplayFlags displayFlags;
    /** The candidate area also holds the toolbar, so outside fullscreen it always shows. */
    public final boolean alwaysShow;
    public final int suggestionStyle;
    public final boolean autoCap;
    public final boolean vibrateOn;
    public final boolean soundOn;
    /** Auto-correction's edits per three typed letters (the correction strength), 0 when off. */
    public final int autoCorrectionStrength;
    private final boolean showSuggestions;

    CurrentSettings(Context context, SharedPreferences prefs, EditorInfo editorInfo) {
        Configuration configuration = context.getResources().getConfiguration();
        orientation = configuration.orientation;
        inputAttributes = new InputAttributes(editorInfo);
        fullscreen = SettingsManager.isFullscreen(configuration);
        keyPreviewPopupOn = prefs.getBoolean("popup_on", true);
        // The dismiss delay comes from an integer resource, not from the user's preferences.
        keyPreviewPopupDismissDelay = context.getResources().getInteger(com.simejikeyboard.R.integer.kb_service_key_preview_dismiss_delay);
        slidingKeyInputPreviewEnabled = prefs.getBoolean("sliding_key_input_preview", true);
        gestureInputEnabled = prefs.getBoolean("gesture_input", false);
        gestureTrailEnabled = prefs.getBoolean("gesture_preview_trail", true);
        gestureFloatingPreviewEnabled = prefs.getBoolean("gesture_floating_preview_text", true);
        // This tests the IME option flag alone. The same flag also puts inputAttributes into
        // DICTIONARY_NO_LEARNING, but that mode has other causes that leave this false.
        dictionaryLocked = (inputAttributes.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
        userDictionaryEnabled = prefs.getBoolean("next_word_prediction", true);
        localeOverride = prefs.getString("locale_override", null);
        // A missing override and an empty stored override both mean no override.
        hasLocaleOverride = localeOverride != null && !localeOverride.isEmpty();
        displayFlags = new DisplayFlags(inputAttributes);
        alwaysShow = !fullscreen;
        suggestionStyle = prefs.getInt("suggestion_style", 0);
        autoCap = prefs.getBoolean("auto_cap", true);
        vibrateOn = prefs.getBoolean("vibrate_on", false);
        soundOn = prefs.getBoolean("sound_on", false);
        showSuggestions = prefs.getBoolean("show_suggestions", true);
        // The threshold preference is stored as a string and parsed, with "1" as the default. With
        // auto-correction off, the strength is 0 whatever the threshold holds. A stored value that
        // is not a decimal integer makes parseInt throw NumberFormatException out of the
        // constructor.
        autoCorrectionStrength = prefs.getBoolean("auto_correction", true)
                ? Integer.parseInt(prefs.getString("auto_correction_threshold", "1")) : 0;
    }

    /**
     * This delegates to InputAttributes.isSame, so the preferences and the orientation are not
     * part of the comparison.
     */
    public boolean isSameInputAttributes(EditorInfo editorInfo) {
        return inputAttributes.isSame(editorInfo);
    }

    /**
     * The user wants suggestions shown.
     */
    public boolean isSuggestionShown() {
        return showSuggestions;
    }

    /**
     * The field completes its text itself and wants the strip whatever the user setting.
     */
    public boolean isForcedShown() {
        // This is a bit test on the raw input type, made whatever the input class.
        return (inputAttributes.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0;
    }

    /**
     * Suggestions are on for this field: the strip (not the toolbar) shows with the main keyboard.
     */
    public boolean isEnabled(Context context) {
        // All three conditions must hold: the user setting, a field that takes suggestions, and a
        // field that is not a password field. isForcedShown is not consulted here.
        return showSuggestions && displayFlags.suggestionsEnabled && !displayFlags.hidden;
    }
}

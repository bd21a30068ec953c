/*
 * Builds suggestion lists from the DictionaryFacilitator it owns and reads the settings snapshot
 * from SettingsManager on every call; learn feeds words back into the same facilitator.
 * InputLocale shares that facilitator, and its locale drives capitalisation. onDictionariesReady
 * asks the IME's input logic to refresh, and release ends the facilitator's input session.
 */
package ralsano;

import com.baidu.simeji.SimejiIME;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Owns the dictionaries of the service and makes the suggestions for the word being typed.
 */
public class SuggestionManager {
    static final int MAX_SUGGESTIONS = 3;

    private final SimejiIME ime;
    private final SettingsManager settingsManager;
    private final DictionaryFacilitator facilitator = new DictionaryFacilitator();
    /**
     * Built from the facilitator at construction, so both refer to the same dictionaries.
     */
    public final InputLocale inputLocale = new InputLocale(facilitator);

    public SuggestionManager(SimejiIME ime, SettingsManager settingsManager) {
        this.ime = ime;
        this.settingsManager = settingsManager;
    }

    public DictionaryFacilitator getDictionaryFacilitator() {
        return facilitator;
    }

    /**
     * Returns the same object as getDictionaryFacilitator.
     */
    public DictionaryFacilitator getDictionaryManager() {
        return facilitator;
    }

    /**
     * The dictionaries were loaded: the suggestions of a word being typed are made again from them.
     */
    public void onDictionariesReady(CurrentSettings settings) {
        InputController inputLogic = ime.getInputLogic();
        // When there is no input logic yet, nothing is refreshed.
        if (inputLogic != null) {
            inputLogic.refreshSuggestionsIfNeeded();
        }
    }

    public void release() {
        facilitator.onFinishInput();
    }

    public Locale parseLocale(String localeName) {
        return LocaleUtils.fromString(localeName);
    }

    /**
     * The typed word's auto-correction first (the dictionaries lack the word and one of theirs
     * is near enough for the correction strength), the typed word, then the dictionaries' words
     * that start with it, written with the typed word's capitals (capitalMode: 0 as typed, 1
     * first letter, 3 all letters). No suggestions while nothing is typed or the field takes none.
     */
    SuggestionList getSuggestions(String typedWord, int capitalMode) {
        CurrentSettings settings = settingsManager.getCurrentSettings();
        // Null settings (before SettingsManager.init), an empty word, or a field that disables or
        // hides suggestions all give DEFAULT.
        if (typedWord.isEmpty() || settings == null || !settings.displayFlags.suggestionsEnabled
                || settings.displayFlags.hidden) {
            return SuggestionList.DEFAULT;
        }
        // Locale.ROOT is the fallback, so case changes never depend on the device's default
        // locale.
        Locale locale = inputLocale.getLocale() != null ? inputLocale.getLocale() : Locale.ROOT;
        List<SuggestionList.Suggestion> suggestions = new ArrayList<>();
        // The threshold grows with word length. For example, strength 3 with a 6-letter word gives
        // 3*6/3 = 6, and strength 1 with 2 letters gives 0 by integer division.
        String correction = facilitator.getCorrection(typedWord,
                settings.autoCorrectionStrength * typedWord.length() / 3);
        if (correction != null) {
            correction = capitalize(correction, capitalMode, locale);
            suggestions.add(new SuggestionList.Suggestion(correction));
        }
        // The typed word is always present, placed right after the correction when there is one.
        suggestions.add(new SuggestionList.Suggestion(typedWord));
        // Asks for one more word than the cap, because the typed word or the correction may be
        // among the results. The list stops at MAX_SUGGESTIONS, so a correction plus the typed
        // word leaves room for one dictionary word.
        for (String word : facilitator.getSuggestions(typedWord, MAX_SUGGESTIONS + 1)) {
            String shown = capitalize(word, capitalMode, locale);
            // Words are compared after capitalising, so a dictionary word that matches the typed
            // word or the correction in its shown case is skipped.
            if (suggestions.size() < MAX_SUGGESTIONS && !shown.equals(typedWord) && !shown.equals(correction)) {
                suggestions.add(new SuggestionList.Suggestion(shown));
            }
        }
        return new SuggestionList(typedWord, suggestions);
    }

    /**
     * Learns a word the user finished typing or picked, unless the field must not be learned
     * from (passwords, addresses).
     */
    void learn(String word) {
        CurrentSettings settings = settingsManager.getCurrentSettings();
        // Learning needs the user dictionary on and normal dictionary mode; null settings also
        // skip it.
        if (settings != null && settings.userDictionaryEnabled
                && settings.inputAttributes.dictionaryMode == CurrentSettings.InputAttributes.DICTIONARY_NORMAL) {
            facilitator.addWord(word);
        }
    }

    static String capitalize(String word, int capitalMode, Locale locale) {
        // Any other mode, such as 0 or 2, returns the word unchanged.
        if (capitalMode == 3) {
            // The change is locale-aware; for example, Turkish turns i into İ.
            return word.toUpperCase(locale);
        } else if (capitalMode == 1 && !word.isEmpty()) {
            // The offset counts one code point, so a first letter stored as a surrogate pair is
            // cut whole.
            int first = word.offsetByCodePoints(0, 1);
            return word.substring(0, first).toUpperCase(locale) + word.substring(first);
        }
        return word;
    }
}

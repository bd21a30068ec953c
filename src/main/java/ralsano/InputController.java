package ralsano;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.baidu.simeji.SimejiIME;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The editing engine: what each key and text does to the field being edited, through the
 * service's InputConnection. Characters are committed as typed; the letters since the last
 * separator are the typed word, which the suggestions complete, and which a separator replaces
 * with its auto-correction; a gesture types a word of the dictionary. Delete removes the character
 * before the cursor (or the selection), enter runs the field's action or types a new line.
 */
public class InputController {
    public static final int CODE_DELETE = -5;
    public static final int CODE_ENTER = 10;
    private static final int LOOK_BACK = 48;
    private static final int FIELD_TEXT_LENGTH = 1000;

    /**
     * The service's view of the field: where the selection is expected to be after the edits made
     * here, and the word being typed before the cursor.
     */
    public class InputBuffer {
        private final StringBuilder typedWord = new StringBuilder();
        private int selectionStart = -1;
        private int selectionEnd = -1;

        /**
         * Takes the field's selection as the editor reports it; false while the field cannot be
         * read yet (the caller retries).
         */
        public boolean restoreSelection(int start, int end, boolean finishComposing) {
            selectionStart = start;
            selectionEnd = end;
            typedWord.setLength(0);
            InputConnection ic = ime.getCurrentInputConnection();
            if (ic == null) {
                return false;
            }
            if (finishComposing) {
                ic.finishComposingText();
            }
            return ic.getTextBeforeCursor(LOOK_BACK, 0) != null;
        }

        /**
         * The selection is known: an editor that reported none has its cursor after its text.
         */
        public void onSelectionRestored() {
            if (selectionStart < 0) {
                CharSequence before = getTextBeforeCursor(FIELD_TEXT_LENGTH, 0);
                selectionStart = before != null ? before.length() : 0;
                selectionEnd = selectionStart;
            }
        }

        public CharSequence getTextBeforeCursor(int length, int flags) {
            InputConnection ic = ime.getCurrentInputConnection();
            return ic != null ? ic.getTextBeforeCursor(length, flags) : null;
        }

        /**
         * Something is left to delete: a selection or text before the cursor.
         */
        public boolean canDelete() {
            if (selectionEnd > selectionStart && selectionStart >= 0) {
                return true;
            }
            return !TextUtils.isEmpty(getTextBeforeCursor(1, 0));
        }

        String getTypedWord() {
            return typedWord.toString();
        }

        void onCommitted(int length) {
            if (selectionStart >= 0) {
                selectionStart = Math.min(selectionStart, selectionEnd) + length;
                selectionEnd = selectionStart;
            }
        }

        void onDeleted(int length) {
            if (selectionStart >= 0) {
                selectionStart = Math.max(0, selectionStart - length);
                selectionEnd = selectionStart;
            }
        }

        boolean isExpected(int start, int end) {
            return start == selectionStart && end == selectionEnd;
        }
    }

    private final SimejiIME ime;
    private final SuggestionListener suggestionListener;
    private final SuggestionManager suggestionManager;
    public final InputBuffer inputBuffer = new InputBuffer();
    private String combiningRules;
    /** The keyboard's shift mode when the typed word was started. */
    private int wordShiftMode;

    public InputController(SimejiIME ime, SuggestionListener suggestionListener, SuggestionManager suggestionManager) {
        this.ime = ime;
        this.suggestionListener = suggestionListener;
        this.suggestionManager = suggestionManager;
    }

    /**
     * The dead-key combining rules of the subtype ("CombiningRules" extra value). The built-in
     * subtypes have none, so keys are committed as they are.
     */
    public void setCombiningRules(String rules, CurrentSettings settings) {
        combiningRules = rules;
    }

    public void updateCombiningRules(String rules, CurrentSettings settings) {
        if (!TextUtils.equals(rules, combiningRules)) {
            setCombiningRules(rules, settings);
            finishTypedWord(false);
        }
    }

    /**
     * Forgets the typed word (the field changed or input ended).
     */
    public void reset() {
        inputBuffer.typedWord.setLength(0);
    }

    /**
     * The orientation changed: the word being typed is finished where it is.
     */
    public void applySettings(CurrentSettings settings) {
        finishTypedWord(false);
    }

    /**
     * The suggestions shown changed. Typing does not depend on them (a separator's correction is
     * worked out from the typed word, see getAutoCorrectIndex), so there is nothing to keep.
     */
    public void setSuggestions(SuggestionList suggestions, CurrentSettings settings, Handler handler) {
    }

    /**
     * The capitalisation the field asks for at the cursor (TextUtils.CAP_MODE_* flags), 0 when
     * automatic capitals are off or the field is no text.
     */
    public int getEditorFlags(CurrentSettings settings) {
        EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
        InputConnection ic = ime.getCurrentInputConnection();
        if (settings == null || !settings.autoCap || editorInfo == null || ic == null
                || editorInfo.inputType == EditorInfo.TYPE_NULL) {
            return 0;
        }
        return ic.getCursorCapsMode(editorInfo.inputType);
    }

    /**
     * The suggestion a separator puts in place of the typed word: the first, when it is the typed
     * word's auto-correction; -1 for none.
     */
    public int getAutoCorrectIndex() {
        SuggestionList suggestions = getSuggestions(capitalMode(wordShiftMode));
        return !suggestions.isEmpty() && !suggestions.get(0).value.equals(suggestions.typedWord) ? 0 : -1;
    }

    public InputResult handleKeyPress(CurrentSettings settings, InputEvent event, int shiftMode,
                                      int layoutMode, Handler handler) {
        InputConnection ic = ime.getCurrentInputConnection();
        int code = event.getCode();
        if (code == CODE_DELETE) {
            if (ic != null) {
                deleteBeforeCursor(ic);
            }
            return new InputResult(wordShiftMode, InputResult.ACTION_UPDATE_SHIFT_LATER, true);
        }
        if (code == CODE_ENTER) {
            if (ic != null) {
                performEnter(ic);
            }
            return new InputResult(wordShiftMode, InputResult.ACTION_UPDATE_SHIFT_NOW, true);
        }
        if (code <= 0) {
            // Shift, layout switches and panel keys are the keyboard's: nothing is typed.
            return new InputResult(shiftMode, InputResult.ACTION_NONE, false);
        }
        if (ic == null) {
            return new InputResult(shiftMode, InputResult.ACTION_NONE, false);
        }
        String text = new String(Character.toChars(code));
        if (shiftMode != KeyboardController.SHIFT_OFF && Character.isLowerCase(code)) {
            text = text.toUpperCase(getLocale());
        }
        if (isWordCodePoint(code)) {
            if (inputBuffer.typedWord.length() == 0) {
                wordShiftMode = shiftMode;
            }
            inputBuffer.typedWord.append(text);
            commit(ic, text);
            return new InputResult(wordShiftMode, InputResult.ACTION_NONE, true);
        }
        if (getAutoCorrectIndex() == 0) {
            commitCandidate(settings, InputEvent.fromCorrection(
                    getSuggestions(capitalMode(wordShiftMode)).get(0).value, 0, null), shiftMode, handler);
        }
        finishTypedWord(true);
        commit(ic, text);
        return new InputResult(shiftMode, InputResult.ACTION_UPDATE_SHIFT_NOW, true);
    }

    /**
     * Commits a text (an emoji, a candidate of a panel); the word typed before it is finished.
     */
    public InputResult commitSuggestion(CurrentSettings settings, InputEvent event, int shiftMode,
                                        Handler handler, boolean finishWord, boolean updateShift) {
        InputConnection ic = ime.getCurrentInputConnection();
        if (ic != null && !TextUtils.isEmpty(event.text)) {
            if (finishWord) {
                finishTypedWord(true);
            }
            commit(ic, event.text);
        }
        return new InputResult(shiftMode,
                updateShift ? InputResult.ACTION_UPDATE_SHIFT_NOW : InputResult.ACTION_NONE, true);
    }

    /**
     * Puts a correction in place of the typed word it replaces (when that is what precedes the
     * cursor), else commits it at the cursor.
     */
    public InputResult commitCandidate(CurrentSettings settings, InputEvent event, int shiftMode, Handler handler) {
        InputConnection ic = ime.getCurrentInputConnection();
        if (ic != null && !TextUtils.isEmpty(event.text)) {
            String replaced = !TextUtils.isEmpty(event.replaced) ? event.replaced : inputBuffer.getTypedWord();
            deleteIfBeforeCursor(ic, replaced);
            inputBuffer.typedWord.setLength(0);
            commit(ic, event.text);
            suggestionManager.learn(event.text);
        }
        return new InputResult(shiftMode, InputResult.ACTION_UPDATE_SHIFT_NOW, true);
    }

    /**
     * A suggestion was picked: it replaces the typed word, followed by a space.
     */
    public InputResult pickSuggestionItem(CurrentSettings settings, SuggestionList.Suggestion suggestion,
                                          int shiftMode, int layoutMode, Handler handler) {
        InputConnection ic = ime.getCurrentInputConnection();
        if (ic != null && suggestion != null && !TextUtils.isEmpty(suggestion.value)) {
            deleteIfBeforeCursor(ic, inputBuffer.getTypedWord());
            inputBuffer.typedWord.setLength(0);
            commit(ic, suggestion.value + " ");
        }
        return new InputResult(shiftMode, InputResult.ACTION_UPDATE_SHIFT_NOW, true);
    }

    /**
     * Learns a picked suggestion.
     */
    public void learnWord(String word) {
        suggestionManager.learn(word);
    }

    /**
     * Deletes the word before the cursor with the spaces after it (or one other character).
     */
    public void deleteWordBackward() {
        InputConnection ic = ime.getCurrentInputConnection();
        CharSequence before = inputBuffer.getTextBeforeCursor(LOOK_BACK, 0);
        if (ic == null || TextUtils.isEmpty(before)) {
            return;
        }
        int end = before.length();
        int start = end;
        while (start > 0 && Character.isWhitespace(before.charAt(start - 1))) {
            start--;
        }
        int wordEnd = start;
        while (start > 0 && isWordCodePoint(Character.codePointBefore(before, start))) {
            start -= Character.charCount(Character.codePointBefore(before, start));
        }
        if (start == wordEnd && start > 0) {
            start -= Character.charCount(Character.codePointBefore(before, start));
        }
        inputBuffer.typedWord.setLength(0);
        ic.deleteSurroundingText(end - start, 0);
        inputBuffer.onDeleted(end - start);
        onFieldTextChanged(ic);
    }

    /**
     * A gesture starts: the word typed before it is finished.
     */
    public void commitTypedWord(CurrentSettings settings, KeyboardController switcher, Handler handler) {
        finishTypedWord(true);
    }

    /**
     * Gesture points arrive: the word is worked out when the gesture ends (onCompleteBatchInput).
     */
    public void onUpdateBatchInput(BatchListener listener) {
    }

    /**
     * The gesture ended: the most frequent dictionary word its path and corners spell is typed as
     * the typed word, and the strip shows the next ones.
     */
    public void onCompleteBatchInput(BatchListener listener) {
        InputConnection ic = ime.getCurrentInputConnection();
        List<String> words = suggestionManager.getDictionaryFacilitator().getGestureWords(
                listener.getPath(), listener.getCorners(), SuggestionManager.MAX_SUGGESTIONS + 1);
        if (ic == null || words.isEmpty()) {
            return;
        }
        inputBuffer.typedWord.append(words.get(0));
        commit(ic, words.get(0));
        List<SuggestionList.Suggestion> next = new ArrayList<>();
        for (String word : words.subList(1, words.size())) {
            next.add(new SuggestionList.Suggestion(word));
        }
        ime.getKeyboardViewManager().showSuggestions(new SuggestionList(words.get(0), next));
    }

    public void clearSuggestions(Handler handler) {
        suggestionListener.showDefaultSuggestions();
    }

    /**
     * Moves the cursor by steps characters (negative: to the left).
     */
    public void moveCursor(int steps) {
        finishTypedWord(true);
        int keyCode = steps < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        for (int i = 0; i < Math.abs(steps); i++) {
            ime.sendDownUpKeyEvents(keyCode);
        }
    }

    /**
     * Deletes count characters before the cursor.
     */
    public void removeCharacters(int count) {
        InputConnection ic = ime.getCurrentInputConnection();
        if (ic != null && count > 0) {
            inputBuffer.typedWord.setLength(0);
            ic.deleteSurroundingText(count, 0);
            inputBuffer.onDeleted(count);
            onFieldTextChanged(ic);
        }
    }

    /**
     * Shows the suggestions of the typed word again (the dictionaries changed).
     */
    public void refreshSuggestionsIfNeeded() {
        if (inputBuffer.typedWord.length() > 0) {
            ime.getKeyboardViewManager().showSuggestions(getSuggestions(capitalMode(wordShiftMode)));
        }
    }

    /**
     * Ends the typed word where it is (the cursor is about to move).
     */
    public void finishComposing() {
        InputConnection ic = ime.getCurrentInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
        finishTypedWord(false);
    }

    /**
     * The suggestions of the typed word, capitalised like it (0 as typed, 1 first letter,
     * 3 all letters).
     */
    public SuggestionList getSuggestions(int capitalMode) {
        return suggestionManager.getSuggestions(inputBuffer.getTypedWord(), capitalMode);
    }

    /**
     * Takes the word before the cursor as the typed word again (input restarted in the middle of
     * a word) and returns its suggestions.
     */
    public SuggestionList resumeSuggestions() {
        inputBuffer.typedWord.setLength(0);
        CharSequence before = inputBuffer.getTextBeforeCursor(LOOK_BACK, 0);
        if (before != null) {
            int start = before.length();
            while (start > 0 && isWordCodePoint(Character.codePointBefore(before, start))) {
                start -= Character.charCount(Character.codePointBefore(before, start));
            }
            inputBuffer.typedWord.append(before, start, before.length());
        }
        wordShiftMode = KeyboardController.SHIFT_OFF;
        return getSuggestions(0);
    }

    /**
     * The editor reports a new selection. One the edits here did not lead to (the user moved the
     * cursor) ends the typed word; returns whether that happened.
     */
    public boolean onUpdateSelection(int newSelStart, int newSelEnd) {
        if (inputBuffer.isExpected(newSelStart, newSelEnd)) {
            return false;
        }
        inputBuffer.selectionStart = newSelStart;
        inputBuffer.selectionEnd = newSelEnd;
        finishTypedWord(false);
        return true;
    }

    private void deleteBeforeCursor(InputConnection ic) {
        CharSequence selected = ic.getSelectedText(0);
        if (!TextUtils.isEmpty(selected)) {
            ic.commitText("", 1);
            inputBuffer.typedWord.setLength(0);
            inputBuffer.onCommitted(0);
            onFieldTextChanged(ic);
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(2, 0);
        if (TextUtils.isEmpty(before)) {
            // Nothing to delete in the text: the field may act on the key itself.
            ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            return;
        }
        int length = Character.charCount(Character.codePointBefore(before, before.length()));
        ic.deleteSurroundingText(length, 0);
        inputBuffer.onDeleted(length);
        int typed = inputBuffer.typedWord.length();
        if (typed > 0) {
            inputBuffer.typedWord.setLength(Math.max(0, typed - length));
        }
        onFieldTextChanged(ic);
    }

    /**
     * The field's action (search, send, go, next, done, or its own label) when it has one and
     * asks for it on enter; a new line otherwise.
     */
    private void performEnter(InputConnection ic) {
        finishTypedWord(true);
        EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
        if (editorInfo != null && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
            if (editorInfo.actionLabel != null) {
                ic.performEditorAction(editorInfo.actionId);
                return;
            }
            int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
            if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
                ic.performEditorAction(action);
                return;
            }
        }
        commit(ic, "\n");
    }

    private void commit(InputConnection ic, String text) {
        ic.commitText(text, 1);
        inputBuffer.onCommitted(text.length());
        onFieldTextChanged(ic);
    }

    /**
     * Deletes text from before the cursor when the cursor follows it.
     */
    private void deleteIfBeforeCursor(InputConnection ic, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(text.length(), 0);
        if (before != null && before.toString().equals(text)) {
            ic.deleteSurroundingText(text.length(), 0);
            inputBuffer.onDeleted(text.length());
        }
    }

    /**
     * Ends the typed word; learn: it was finished by typing on (a separator), so the dictionary
     * remembers it.
     */
    private void finishTypedWord(boolean learn) {
        if (learn && inputBuffer.typedWord.length() > 0) {
            suggestionManager.learn(inputBuffer.getTypedWord());
        }
        inputBuffer.typedWord.setLength(0);
    }

    /**
     * Hands the field's text to the features that react to what is typed (ad keywords, chat and
     * browser suggestions).
     */
    private void onFieldTextChanged(InputConnection ic) {
        CharSequence before = ic.getTextBeforeCursor(FIELD_TEXT_LENGTH, 0);
        CharSequence after = ic.getTextAfterCursor(FIELD_TEXT_LENGTH, 0);
        String text = (before != null ? before.toString() : "") + (after != null ? after.toString() : "");
        AdKeywordCache.getInstance().onTextChanged(text);
        AdCommerceManager adCommerce = AdCommerceManager.getInstance();
        if (adCommerce.isChatActive()) {
            adCommerce.onChatInputChanged(text);
        }
        if (adCommerce.isBrowserActive()) {
            adCommerce.onBrowserInputChanged(text);
        }
    }

    private Locale getLocale() {
        Locale locale = suggestionManager.inputLocale.getLocale();
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Letters, digits, marks and the apostrophe make words; everything else separates them.
     */
    static boolean isWordCodePoint(int codePoint) {
        return Character.isLetterOrDigit(codePoint) || codePoint == '\''
                || Character.getType(codePoint) == Character.NON_SPACING_MARK
                || Character.getType(codePoint) == Character.COMBINING_SPACING_MARK;
    }

    static int capitalMode(int shiftMode) {
        if (shiftMode == KeyboardController.SHIFT_OFF) {
            return 0;
        }
        return shiftMode == KeyboardController.SHIFT_LOCKED ? 3 : 1;
    }
}

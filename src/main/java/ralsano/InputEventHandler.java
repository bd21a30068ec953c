/*
 * Routes keyboard callbacks to the input logic and the keyboard state, and plays key feedback. A
 * key press updates the keyboard state and then gives haptic and sound feedback. Key input is
 * turned into an InputEvent and handed to inputLogic. handleInputResult applies the returned
 * InputResult as a shift update and a suggestions refresh. Commits, corrections and picked
 * suggestions follow the same steps: build the event, ask inputLogic, apply the result, then tell
 * the keyboard state. Batch input switches a static batching flag on MainSuggestionView on and
 * off.
 */
package ralsano;

import android.text.TextUtils;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.suggestions.MainSuggestionView;

public class InputEventHandler implements InputEventListener {
    private final SimejiIME ime;
    private final InputController inputLogic;
    private final SettingsManager settingsManager;
    /**
     * Holds the KeyboardManager passed in as keyboardViewManager. It supplies the main view, the
     * current layout and the controller whose shift and layout modes go with each request.
     */
    private final KeyboardManager keyboardState;

    public InputEventHandler(SimejiIME ime,
                             InputController inputLogic,
                             SettingsManager settingsManager,
                             KeyboardManager keyboardViewManager) {
        this.ime = ime;
        this.inputLogic = inputLogic;
        this.settingsManager = settingsManager;
        this.keyboardState = keyboardViewManager;
    }

    private int getEditorFlags() {
        // Recomputed from the current settings on every call, so each keyboard-state notification
        // sees the editor state at that moment.
        return inputLogic.getEditorFlags(settingsManager.getCurrentSettings());
    }

    private int getAutoCorrectIndex() {
        return inputLogic.getAutoCorrectIndex();
    }

    @Override
    public void onKeyPress(int code, int repeatCount, boolean flag) {
        // The keyboard state hears of the press before the feedback for it.
        keyboardState.onKeyPress(code, flag, getEditorFlags(), getAutoCorrectIndex());
        // Feedback is given only on press; onKeyRelease just informs the keyboard state.
        handleKeyEvent(code, repeatCount);
    }

    @Override
    public void onKeyRelease(int code, boolean flag) {
        keyboardState.onKeyRelease(code, flag, getEditorFlags(), getAutoCorrectIndex());
    }

    @Override
    public void onKeyInput(int code, int x, int y, boolean flag) {
        MainKeyboardView keyboardview = keyboardState.getMainKeyboardView();
        // With no main keyboard view, all input is dropped, including the close-keyboard code -22.
        if (keyboardview == null) {
            return;
        }
        // Coordinates are mapped through the view; onTextInput passes -1, -1 here.
        int adjustedX = keyboardview.adjustX(x);
        int adjustedY = keyboardview.adjustY(y);
        if (code == -22) {
            if (UrlConfig.testEnv) {
                TraceClient.beginEvent("event_close_keyboard", null);
            }
            // ImeController learns of -22 before the keyboard closes. Trace events bracket the
            // close only when testEnv is set.
            ImeController.getInstance().onKey(-22, getEditorFlags(), getAutoCorrectIndex());
            ime.closeKeyboard();
            if (UrlConfig.testEnv) {
                TraceClient.endEvent("event_close_keyboard", null);
            }
        } else {
            int eventCode = code;
            // -1 is sent as -13 unless the current keyboard's mode reports isAlphabet()
            if (code == -1) {
                KeyboardLayout keyboard = keyboardState.getKeyboard();
                if (keyboard == null || !keyboard.mode.isAlphabet()) {
                    eventCode = -13;
                }
            }
            InputEvent inputEvent = createKeyEvent(eventCode, adjustedX, adjustedY, flag);
            // Shift and layout modes are read from the controller at the moment of this call.
            InputResult inputResult = inputLogic.handleKeyPress(settingsManager.getCurrentSettings(), inputEvent, keyboardState.getKeyboardController().getShiftMode(), keyboardState.getKeyboardController().getLayoutMode(), ime.handler);
            handleInputResult(inputResult);
            // Only input that inputLogic left unconsumed goes on as a special key, using the
            // original code rather than a remapped -13.
            if (!inputResult.isConsumed()) {
                this.keyboardState.onSpecialKey(code);
            }
            // Runs for every non-close code, consumed or not, again with the original code.
            this.keyboardState.onCodeInput(code, getEditorFlags(), getAutoCorrectIndex());
        }
    }

    private static InputEvent createKeyEvent(int code, int x, int y, boolean flag) {
        // Codes of zero or below travel as the second argument with -1 first; positive code points
        // go first with 0. For example, 97 ('a') becomes fromKey(97, 0, …) and -13 becomes
        // fromKey(-1, -13, …).
        if (code <= 0) {
            return InputEvent.fromKey(-1, code, x, y, flag);
        } else {
            return InputEvent.fromKey(code, 0, x, y, flag);
        }
    }

    private void handleInputResult(InputResult inputResult) {
        // Other actions only get the suggestions update below.
        switch (inputResult.getAction()) {
            case InputResult.ACTION_UPDATE_SHIFT_NOW:
                // The "now" case updates the keyboard state at once; the "later" case posts the
                // update to the IME handler.
                keyboardState.onCursorMoveStart(getEditorFlags(), getAutoCorrectIndex());
                break;

            case InputResult.ACTION_UPDATE_SHIFT_LATER:
                this.ime.handler.postUpdateShiftState();
                break;

            default:
                break;
        }
        if (inputResult.shouldUpdateState()) {
            int state;
            // Shift state maps to 0 when off, 3 when locked and 1 otherwise. A manual shift adds 1
            // as the second argument.
            if (inputResult.shiftState.isOff()) {
                state = 0;
            } else if (inputResult.shiftState.isLocked()) {
                state = 3;
            } else {
                state = 1;
            }
            ime.handler.postUpdateSuggestions(state, inputResult.isManualShift() ? 1 : 0, false);
        }
    }

    @Override
    public void onTextInput(String s) {
        // Text starting with "." is committed whole. Other text is fed in code point by code point
        // as key input with no coordinates (-1, -1); an empty string does nothing.
        if (s.startsWith(".")) {
            onCommitText(s);
            return;
        }
        // Advancing by charCount keeps a surrogate pair together, so a character above U+FFFF
        // takes two chars but produces one onKeyInput call.
        for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
            int codePoint = s.codePointAt(i);
            onKeyInput(codePoint, -1, -1, false);
        }
    }

    @Override
    public void onClearInput() {
        inputLogic.deleteWordBackward();
    }

    @Override
    public void onCommitText(String s) {
        // Both commit flags are always true on this path.
        commitTypedWord(s, true, true);
    }

    public void commitTypedWord(String text, boolean flag, boolean extraFlag) {
        InputEvent inputEvent = InputEvent.fromText(text, 0);
        InputResult inputResult = inputLogic.commitSuggestion(settingsManager.getCurrentSettings(), inputEvent, keyboardState.getKeyboardController().getShiftMode(), ime.handler, flag, extraFlag);
        handleInputResult(inputResult);
        // Every commit reports code -4 to the keyboard state afterwards; commitCorrection does the
        // same.
        keyboardState.onCodeInput(-4, getEditorFlags(), getAutoCorrectIndex());
    }

    @Override
    public void commitCorrection(String text, String extra) {
        InputEvent inputEvent = InputEvent.fromCorrection(text, 0, extra);
        InputResult inputResult = inputLogic.commitCandidate(settingsManager.getCurrentSettings(), inputEvent, keyboardState.getKeyboardController().getShiftMode(), ime.handler);
        handleInputResult(inputResult);
        keyboardState.onCodeInput(-4, getEditorFlags(), getAutoCorrectIndex());
    }

    @Override
    public void onStartBatchInput() {
        // Batching stays on until onCompleteBatchInput or onEndBatchInput turns it off.
        MainSuggestionView.setBatching(true);
        // Before the batch begins, inputLogic.commitTypedWord gets the current settings, keyboard
        // controller and handler.
        inputLogic.commitTypedWord(
                settingsManager.getCurrentSettings(),
                keyboardState.getKeyboardController(),
                ime.handler
        );
    }

    @Override
    public void onUpdateBatchInput(BatchListener listener) {
        inputLogic.onUpdateBatchInput(listener);
    }

    @Override
    public void onCompleteBatchInput(BatchListener listener) {
        // The flag is cleared before inputLogic handles the completed batch.
        MainSuggestionView.setBatching(false);
        inputLogic.onCompleteBatchInput(listener);
    }

    @Override
    public void onEndBatchInput() {
        MainSuggestionView.setBatching(false);
        // An ended batch only clears suggestions; no batch listener is involved.
        inputLogic.clearSuggestions(ime.handler);
    }

    @Override
    public void onUpdateSuggestions() {
        keyboardState.onSelectionUpdate(getEditorFlags(), getAutoCorrectIndex());
    }

    @Override
    public void onSuggestionPicked(SuggestionList.Suggestion suggestion) {
        InputResult inputResult = this.inputLogic.pickSuggestionItem(
                settingsManager.getCurrentSettings(),
                suggestion,
                keyboardState.getKeyboardController().getShiftMode(),
                keyboardState.getKeyboardController().getLayoutMode(),
                this.ime.handler
        );
        handleInputResult(inputResult);
        // The result is applied and the cursor change reported before the picked value is learned.
        keyboardState.onCursorChanged();
        ime.learnPickedSuggestion(suggestion.value);
    }

    @Override
    public void onInputFinished() {

    }

    @Override
    public void moveCursor(int i) {
        inputLogic.moveCursor(i);
    }

    @Override
    public void removeCharacters(int i) {
        inputLogic.removeCharacters(i);
    }

    private void handleKeyEvent(int code, int repeatCount) {
        MainKeyboardView mainkeyboardview = keyboardState.getMainKeyboardView();
        // No feedback without a main keyboard view, or while a more-keys panel shows.
        if (mainkeyboardview == null || mainkeyboardview.isMoreKeysPanelShowing()) {
            return;
        }
        // on key repeat, feedback is given only for every other event
        if (repeatCount > 0) {
            // Repeats of the delete key stop giving feedback once inputBuffer.canDelete() is false.
            if (code == Key.CODE_DELETE && !inputLogic.inputBuffer.canDelete()) {
                return;
            }
            // Repeats give feedback only on odd counts: 1 and 3 do, 2 and 4 do not.
            if (repeatCount % 2 == 0) {
                return;
            }
        }
        Object key = null;
        KeyboardLayout keyboard = mainkeyboardview.getKeyboard();
        if (keyboard != null) {
            key = keyboard.getKey(code);
        }
        FeedbackManager fmanager = FeedbackManager.getInstance();
        // Haptics fire only on the first press, and never for a key whose code is -32.
        if (repeatCount == 0 && (key == null || ((Key) (key)).getCode() != -32)) {
            fmanager.performHapticFeedback(mainkeyboardview);
        }
        if (key != null) {
            // A key's own sound resource wins. A -32 key without one stays silent. Any other key
            // falls back to playKeyFeedback.
            String s = ((Key) (key)).getSoundResources();
            if (!TextUtils.isEmpty(s)) {
                fmanager.playSound(s);
            } else if (((Key) (key)).getCode() == -32) {
                return;
            } else {
                playKeyFeedback(fmanager, code);
            }
        } else {
            playKeyFeedback(fmanager, code);
        }
    }

    private void playKeyFeedback(FeedbackManager feedbackManager, int code) {
        // Delete, enter and space get named sounds; any other code passes null to playSound.
        // ThemeHub is told of the press only on this fallback path.
        feedbackManager.playSound(code == Key.CODE_DELETE ? "delete" : code == Key.CODE_ENTER ? "return" : code == Key.CODE_SPACE ? "space" : null);
        ThemeHub.getInstance().onKeyPress();
    }
}

package ralsano;

/**
 * What the keyboard views report to the service: key presses, key input, text, suggestion picks,
 * gesture (batch) input and cursor moves. InputEventHandler is the service's implementation.
 * Views call the key methods also as onPressKey, onCodeInput and onReleaseKey. EMPTY (also named
 * EMPTY_LISTENER) ignores everything; a view holds it while no service listens.
 */
public interface InputEventListener {
    InputEventListener EMPTY = new InputEventListener() {
        @Override
        public void onKeyPress(int code, int repeatCount, boolean sliding) {
        }

        @Override
        public void onKeyRelease(int code, boolean sliding) {
        }

        @Override
        public void onKeyInput(int code, int x, int y, boolean sliding) {
        }

        @Override
        public void onTextInput(String text) {
        }

        @Override
        public void onClearInput() {
        }

        @Override
        public void onCommitText(String text) {
        }

        @Override
        public void commitCorrection(String text, String replaced) {
        }

        @Override
        public void onStartBatchInput() {
        }

        @Override
        public void onUpdateBatchInput(BatchListener listener) {
        }

        @Override
        public void onCompleteBatchInput(BatchListener listener) {
        }

        @Override
        public void onEndBatchInput() {
        }

        @Override
        public void onUpdateSuggestions() {
        }

        @Override
        public void onSuggestionPicked(SuggestionList.Suggestion suggestion) {
        }

        @Override
        public void onInputFinished() {
        }

        @Override
        public void moveCursor(int steps) {
        }

        @Override
        public void removeCharacters(int count) {
        }
    };
    InputEventListener EMPTY_LISTENER = EMPTY;

    /** A key went down; repeatCount counts the repeats of a held key (0 for the press). */
    void onKeyPress(int code, int repeatCount, boolean sliding);

    void onKeyRelease(int code, boolean sliding);

    /** A key was typed at x, y (keyboard coordinates, -1 when not touched). */
    void onKeyInput(int code, int x, int y, boolean sliding);

    void onTextInput(String text);

    /** Deletes the word before the cursor. */
    void onClearInput();

    void onCommitText(String text);

    /** Replaces the typed word replaced by text. */
    void commitCorrection(String text, String replaced);

    void onStartBatchInput();

    /** New points of the gesture being drawn. */
    void onUpdateBatchInput(BatchListener listener);

    /** The gesture ended with these points. */
    void onCompleteBatchInput(BatchListener listener);

    void onEndBatchInput();

    void onUpdateSuggestions();

    /** A suggestion was picked. */
    void onSuggestionPicked(SuggestionList.Suggestion suggestion);

    void onInputFinished();

    void moveCursor(int steps);

    void removeCharacters(int count);

    default void onPressKey(int code, int repeatCount, boolean sliding) {
        onKeyPress(code, repeatCount, sliding);
    }

    default void onCodeInput(int code, int x, int y, boolean sliding) {
        onKeyInput(code, x, y, sliding);
    }

    default void onReleaseKey(int code, boolean sliding) {
        onKeyRelease(code, sliding);
    }
}

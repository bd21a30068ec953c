package ralsano;

/**
 * Receives the key and selection events of the view that is currently shown in the input window.
 * KeyboardManager routes each event to the delegate of the visible view type.
 */
public interface KeyboardDelegate {

    void onKeyPress(int code, boolean repeat, int editorFlags, int autoCorrectIndex);

    void onKeyRelease(int code, boolean withSliding, int editorFlags, int autoCorrectIndex);

    void onSelectionUpdate(int selectionStart, int selectionEnd);

    void onCursorMove(int editorFlags, int autoCorrectIndex);

    void onCodeInput(int code, int editorFlags, int autoCorrectIndex);

    void onCursorMoveStart(int editorFlags, int autoCorrectIndex);
}

/*
 * Callback contract for one keyboard view: presses, releases, typed codes, cursor and selection
 * changes, each delivered with the current editor flags and auto-correct index.
 */
package ralsano;

/**
 * Receives the key events and shift-state updates of the view currently shown in the input window.
 * KeyboardManager routes each event to the delegate of the visible view type.
 */
public interface KeyboardDelegate {

    void onKeyPress(int code, boolean repeat, int editorFlags, int autoCorrectIndex);

    void onKeyRelease(int code, boolean withSliding, int editorFlags, int autoCorrectIndex);

    void onSelectionUpdate(int editorFlags, int autoCorrectIndex);

    void onCursorMove(int editorFlags, int autoCorrectIndex);

    void onCodeInput(int code, int editorFlags, int autoCorrectIndex);

    void onCursorMoveStart(int editorFlags, int autoCorrectIndex);
}

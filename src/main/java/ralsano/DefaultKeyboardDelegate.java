/*
 * Implements KeyboardDelegate with every callback left empty, so key presses, releases, code input
 * and cursor or selection events passed to it have no effect.
 */
package ralsano;

/**
 * The delegate while a panel (emoji, emoticons, menu) covers the keyboard: the panel handles its
 * own touches, so keyboard state events are dropped.
 */
public class DefaultKeyboardDelegate implements KeyboardDelegate {

    /**
     * Each override below is empty: the code, the editor flags and the auto-correct index it
     * receives are discarded.
     */
    @Override
    public void onKeyPress(int code, boolean repeat, int editorFlags, int autoCorrectIndex) {
    }

    @Override
    public void onKeyRelease(int code, boolean withSliding, int editorFlags, int autoCorrectIndex) {
    }

    @Override
    public void onSelectionUpdate(int editorFlags, int autoCorrectIndex) {
    }

    @Override
    public void onCursorMove(int editorFlags, int autoCorrectIndex) {
    }

    @Override
    public void onCodeInput(int code, int editorFlags, int autoCorrectIndex) {
    }

    @Override
    public void onCursorMoveStart(int editorFlags, int autoCorrectIndex) {
    }
}

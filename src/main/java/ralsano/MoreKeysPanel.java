/*
 * The keyboard view opens the panel with showMoreKeysPanel; from then on, the pointer that held
 * the key sends a down, moves and a final up, already converted with translateX and translateY.
 * The up is what ends the panel's life for that pointer.
 */
package ralsano;

import android.view.View;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;

/**
 * The panel of more keys a long press opens above a key. The pointer that opened it keeps sending
 * its moves and its release to the panel, in the panel's coordinates.
 */
public interface MoreKeysPanel {

    /** What the keyboard view does for a panel. */
    interface Listener {
        /** Puts the panel on screen (showInParent) and remembers it. */
        void attachMoreKeysPanel(MoreKeysPanel panel);

        /** Takes the panel off screen. */
        void dismissMoreKeysPanel();

        /** Stops every pointer of the keyboard view. */
        void cancelAllTouches();
    }

    /**
     * Shows the panel centred on (x, y) of parentView, its bottom at y; the picked key goes to
     * actionListener.
     */
    void showMoreKeysPanel(View parentView, Listener listener, int x, int y,
                           InputEventListener actionListener);

    /** Adds the panel to the drawing view above the keyboard. */
    void showInParent(DrawingPreviewPlacerView parent);

    /**
     * Whether the panel is currently on screen.
     */
    boolean isShowing();

    /** Removes the panel from the screen. */
    void dismiss();

    /** Parent view x to panel x. */
    int translateX(int x);

    /** Parent view y to panel y. */
    int translateY(int y);

    /**
     * Sent once when the panel opens, at the finger's last position, so the key under the finger
     * is chosen from the start.
     */
    void onDownEvent(int x, int y, int pointerId, long eventTime);

    /**
     * Moves keep coming until the pointer lifts; the key picked follows the finger.
     */
    void onMoveEvent(int x, int y, int pointerId, long eventTime);

    /** Types the key under (x, y), if any, and closes the panel. */
    void onUpEvent(int x, int y, int pointerId, long eventTime);
}

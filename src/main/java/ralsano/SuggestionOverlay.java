/*
 * Implements OverlayController with empty life-cycle methods, so calls from the keyboard region
 * have no effect here; only the static configurePopup does any work.
 */
package ralsano;

import android.widget.PopupWindow;

import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.KeyboardRegion;

/**
 * The suggestion pop-over of the keyboard region. The candidate strip already lists the
 * suggestions, so this overlay shows nothing of its own; it only follows the region's life cycle.
 */
public class SuggestionOverlay implements OverlayController {

    /**
     * Settings of a pop-up the keyboard shows over the app: it needs no input method of its own,
     * and may be kept inside the screen (clipping) or not.
     */
    public static void configurePopup(PopupWindow popup, boolean clippingEnabled) {
        // With clipping off the pop-up may extend past the screen edges, and with clipping on it
        // is kept inside.
        popup.setClippingEnabled(clippingEnabled);
        // INPUT_METHOD_NOT_NEEDED lets the pop-up cover the keyboard area instead of being moved
        // out of its way.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    /**
     * Neither argument is kept.
     */
    public SuggestionOverlay(SimejiIME ime, KeyboardRegion region) {
    }

    @Override
    public void attach() {
    }

    @Override
    public void dismiss() {
    }

    /**
     * The given list is not read.
     */
    @Override
    public void update(SuggestionList suggestions) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void restore() {
    }

    @Override
    public void destroy() {
    }
}

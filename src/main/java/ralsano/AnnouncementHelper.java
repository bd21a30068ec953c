/*
 * An eagerly created singleton that forwards text to announceForAccessibility on the keyboard's
 * current input view.
 */
package ralsano;

import android.view.View;

/**
 * Speaks short notices through the accessibility service, from the input window.
 */
public class AnnouncementHelper {
    private static final AnnouncementHelper INSTANCE = new AnnouncementHelper();

    public static AnnouncementHelper getInstance() {
        return INSTANCE;
    }

    public void announce(String text) {
        View view = KeyboardManager.getInstance().getInputView();
        // Without an input view the text is dropped and nothing is spoken.
        if (view != null) {
            view.announceForAccessibility(text);
        }
    }
}

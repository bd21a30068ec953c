/*
 * Gives two static entry points: reset pushes the rebuilt theme to every listener through the hub,
 * and refresh asks the keyboard manager to rebuild the keyboard.
 */
package ralsano;

import com.baidu.simeji.SimejiIME;

/**
 * Applies the current keyboard theme: rebuilds the input window when the theme changed and sends
 * the theme to the views that listen for it.
 */
public final class ThemeManager {

    private ThemeManager() {
    }

    /**
     * The themed context was rebuilt: the listeners take the theme again.
     */
    public static void reset() {
        ThemeHub.getInstance().refresh();
    }

    /**
     * Settings were loaded: the input window is rebuilt (and the theme sent again, see reset)
     * only when its theme changed.
     */
    public static void refresh(SimejiIME ime) {
        KeyboardManager.getInstance().refreshKeyboard();
    }
}

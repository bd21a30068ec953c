/*
 * Decides from the IME's current resource configuration whether the on-screen keyboard is in use.
 */
package ralsano;

import android.content.res.Configuration;

import com.baidu.simeji.SimejiIME;

/**
 * Whether the on-screen keyboard is what the user types with: no hardware keyboard is attached,
 * or it is folded away. Only then does the suggestion strip follow the typing.
 */
public final class KeyboardDetector {
    private KeyboardDetector() {
    }

    public static boolean shouldShow(SimejiIME ime) {
        Configuration configuration = ime.getResources().getConfiguration();
        // Either condition is enough: a device with no keyboard at all, or one whose hardware
        // keyboard is reported hidden.
        return configuration.keyboard == Configuration.KEYBOARD_NOKEYS
                || configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
    }
}

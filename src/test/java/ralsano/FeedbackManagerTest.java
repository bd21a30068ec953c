/*
 * Drives a whole input session through ImeTestHost and reads the keyboard view's last haptic
 * feedback from its Robolectric shadow. It checks that the vibrate setting is read when a key is
 * pressed, not only when input starts.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.HapticFeedbackConstants;
import android.view.inputmethod.EditorInfo;

import com.baidu.simeji.ImeTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Key presses vibrate as the user set it, and the setting takes effect while the keyboard shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackManagerTest {

    @Test
    public void keysVibrateOnlyOnceTheSettingIsOn() {
        ImeTestHost host = new ImeTestHost();
        host.startInput(host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE));

        host.tap('a');
        // -1 is the shadow's value when no haptic feedback has been performed yet.
        assertEquals(-1, shadowOf(host.keyboardView()).lastHapticFeedbackPerformed());

        // commit writes synchronously, so the very next tap already sees the setting.
        PreferenceManager.getDefaultSharedPreferences(host.ime).edit().putBoolean("vibrate_on", true).commit();
        host.tap('b');
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(host.keyboardView()).lastHapticFeedbackPerformed());
        host.destroy();
    }
}

/*
 * Tests KeyboardController alone, without a view. Each test starts it for an EditorInfo with some
 * input type and editor flags, feeds key codes to onCodeInput, and reads the shift mode, the
 * layout mode and the keys of the current layout. The case shown is told by which letter the
 * layout holds: "Q" on the shifted page and "q" on the plain one. Key hint labels follow the
 * key_symbol_enabled preference as it stands when input starts.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The switcher's rules: what shift, the symbols key, typed letters and the editor's caps mode do to
 * the layout shown, as KeyboardManager hands it the typed codes.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardControllerTest {
    /**
     * Passed as the editor flags, this value makes a started controller begin in SHIFT_AUTO.
     */
    private static final int CAPS = 0x2000;

    /**
     * Starts a fresh controller with the given input type and flags; the remaining arguments are
     * null and 0.
     */
    private static KeyboardController startedIn(int inputType, int editorFlags) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = inputType;
        KeyboardController controller = new KeyboardController();
        controller.onStartInput(editorInfo, null, editorFlags, 0, RuntimeEnvironment.getApplication());
        return controller;
    }

    @Test
    public void shiftIsOneShotAndADoubleTapLocksIt() {
        KeyboardController controller = startedIn(InputType.TYPE_CLASS_TEXT, 0);
        assertEquals(KeyboardController.SHIFT_OFF, controller.getShiftMode());

        // One shift tap gives a one-shot shift: the layout now has "Q", and typing a letter
        // returns to SHIFT_OFF and lower case.
        controller.onCodeInput(Key.CODE_SHIFT, 0, 0);
        assertEquals(KeyboardController.SHIFT_MANUAL, controller.getShiftMode());
        assertNotNull(controller.getCurrentLayout().getKey('Q'));
        controller.onCodeInput('Q', 0, 0);
        assertEquals(KeyboardController.SHIFT_OFF, controller.getShiftMode());
        assertNotNull(controller.getCurrentLayout().getKey('q'));

        // Two taps in a row lock the shift. A letter keeps the lock, and a third tap releases it.
        controller.onCodeInput(Key.CODE_SHIFT, 0, 0);
        controller.onCodeInput(Key.CODE_SHIFT, 0, 0);
        assertEquals(KeyboardController.SHIFT_LOCKED, controller.getShiftMode());
        controller.onCodeInput('Q', 0, 0);
        assertEquals(KeyboardController.SHIFT_LOCKED, controller.getShiftMode());
        controller.onCodeInput(Key.CODE_SHIFT, 0, 0);
        assertEquals(KeyboardController.SHIFT_OFF, controller.getShiftMode());
    }

    @Test
    public void theEditorsCapsModeShiftsUntilALetterIsTyped() {
        KeyboardController controller = startedIn(InputType.TYPE_CLASS_TEXT, CAPS);
        assertEquals(KeyboardController.SHIFT_AUTO, controller.getShiftMode());

        // Typing a letter ends the automatic shift.
        controller.onCodeInput('H', 0, 0);
        assertEquals(KeyboardController.SHIFT_OFF, controller.getShiftMode());
        // After ". " the field asks for capitals again.
        controller.onCursorMoveStart(CAPS, 0);
        assertEquals(KeyboardController.SHIFT_AUTO, controller.getShiftMode());
    }

    @Test
    public void symbolsKeySwitchesPagesAndShiftTurnsTheSymbolsPage() {
        KeyboardController controller = startedIn(InputType.TYPE_CLASS_TEXT, 0);

        // The symbols key moves to ELEMENT_SYMBOLS. Shift there turns to the shifted symbols page
        // instead of setting a shift mode, so the mode stays SHIFT_OFF. The symbols key then goes
        // straight back to the alphabet.
        controller.onCodeInput(Key.CODE_SWITCH_ALPHA_SYMBOL, 0, 0);
        assertEquals(KeyboardLayout.KeyboardId.ELEMENT_SYMBOLS, controller.getLayoutMode());
        assertNotNull(controller.getCurrentLayout().getKey('#'));
        controller.onCodeInput(Key.CODE_SHIFT, 0, 0);
        assertEquals(KeyboardLayout.KeyboardId.ELEMENT_SYMBOLS_SHIFTED, controller.getLayoutMode());
        assertNotNull(controller.getCurrentLayout().getKey('€'));
        assertEquals(KeyboardController.SHIFT_OFF, controller.getShiftMode());
        controller.onCodeInput(Key.CODE_SWITCH_ALPHA_SYMBOL, 0, 0);
        assertEquals(KeyboardLayout.KeyboardId.ELEMENT_ALPHABET, controller.getLayoutMode());
    }

    @Test
    public void numberFieldsStartOnTheSymbols() {
        KeyboardController controller = startedIn(InputType.TYPE_CLASS_NUMBER, 0);
        // A number input type starts on the symbols page, and reset keeps that page instead of
        // going back to the alphabet.
        assertEquals(KeyboardLayout.KeyboardId.ELEMENT_SYMBOLS, controller.getLayoutMode());

        controller.reset();
        assertEquals(KeyboardLayout.KeyboardId.ELEMENT_SYMBOLS, controller.getLayoutMode());
    }

    @Test
    public void symbolHintsGiveLetterKeysTheirFirstMoreKeyFromTheNextShow() {
        // The preference is written before the controller starts, because it is read when input
        // starts.
        KeyValuePrefs.putBoolean(RuntimeEnvironment.getApplication(), "key_symbol_enabled", true);
        KeyboardController controller = startedIn(InputType.TYPE_CLASS_TEXT, 0);
        // Each hint is the letter key's first more key: a digit on "e" and an accented letter on
        // "a".
        assertEquals("3", controller.getCurrentLayout().getKey('e').getHintLabel());
        assertEquals("à", controller.getCurrentLayout().getKey('a').getHintLabel());

        KeyValuePrefs.putBoolean(RuntimeEnvironment.getApplication(), "key_symbol_enabled", false);
        // Turning the preference off only takes effect at the next onStartInput, after which no
        // key has a hint.
        controller.onStartInput(new EditorInfo(), null, 0, 0, RuntimeEnvironment.getApplication());
        for (Key key : controller.getCurrentLayout().getKeys()) {
            assertNull(key.getHintLabel());
        }
    }
}

/*
 * Tests typing end to end through the test host. setUp builds a fresh host, each test adds a
 * field, starts input in it and taps or swipes keys by their codes, then checks the field's text
 * or the editor action it received. tearDown turns gesture handling back off and destroys the
 * service, so no test inherits the keyboard state the previous one left. The constants are the
 * codes the keyboard's keys carry, and tap finds keys by them.
 */
package com.baidu.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ralsano.KeyboardManager;
import ralsano.PointerTracker;

/**
 * The keyboard service typing into a focused field: touches on the keyboard's keys, as a user
 * makes them, through SimejiIME as the system starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimejiIMETest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    /**
     * Negative codes belong to function keys that type no character.
     */
    private static final int SHIFT = -1;
    private static final int SYMBOLS = -3;
    /**
     * The newline character's code; in a multi-line field it is also the character enter types.
     */
    private static final int ENTER = 10;
    private static final int SELECTION_BAR = -35;

    private ImeTestHost host;

    @After
    public void tearDown() {
        // Turned off through a static call in every test, because the gesture test enables gesture
        // input and that flag would otherwise carry into the next test.
        PointerTracker.setGestureHandlingEnabledByUser(false);
        host.destroy();
    }

    @Before
    public void setUp() {
        host = new ImeTestHost();
    }

    @Test
    public void theSystemFindsTheKeyboardWithItsSubtype() throws Exception {
        // Looks for services in this package that answer the input method action; exactly one must
        // be found, guarded by BIND_INPUT_METHOD.
        Intent intent = new Intent("android.view.InputMethod").setPackage(host.activity.getPackageName());
        List<ResolveInfo> services = host.activity.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(Manifest.permission.BIND_INPUT_METHOD, services.get(0).serviceInfo.permission);

        // InputMethodInfo reads the settings activity and subtypes from the service's meta-data,
        // which is why the query above asks for GET_META_DATA.
        InputMethodInfo info = new InputMethodInfo(host.activity, services.get(0));

        assertTrue(info.getId().contains("com.baidu.simeji.SimejiIME"));
        assertEquals("com.baidu.simeji.settings.SettingActivity", info.getSettingsActivity());
        assertEquals("en_US", info.getSubtypeAt(0).getLocale());
    }

    @Test
    public void touchesOnLettersCommitThemToTheField() {
        EditText field = host.addField(TEXT, EditorInfo.IME_ACTION_DONE);
        host.startInput(field);

        host.tap('h');
        host.tap('i');

        assertEquals("hi", field.getText().toString());
    }

    @Test
    public void aSwipeOverTheLettersOfADictionaryWordTypesIt() {
        // commit() writes synchronously, so the preference is on before the field starts input.
        PreferenceManager.getDefaultSharedPreferences(host.ime).edit()
                .putBoolean("gesture_input", true).commit();
        EditText field = host.addField(TEXT, EditorInfo.IME_ACTION_DONE);
        host.startInput(field);

        // The path passes a single l and the field still gets "hello", so the word comes from the
        // dictionary, not from the keys crossed one by one.
        host.swipe('h', 'e', 'l', 'o');
        assertEquals("hello", field.getText().toString());

        // The field is emptied between swipes so each assertion sees only the newest word.
        field.setText("");
        host.swipe('w', 'o', 'r', 'l', 'd');
        assertEquals("world", field.getText().toString());

        field.setText("");
        host.swipe('h', 'a', 'v', 'e');
        assertEquals("have", field.getText().toString());

        field.setText("");
        // The path crosses an extra p, and the field still gets "world".
        host.swipe('w', 'o', 'p', 'r', 'l', 'd');
        assertEquals("world", field.getText().toString());
    }

    @Test
    public void shiftThenLetterCommitsTheCapital() {
        EditText field = host.addField(TEXT, EditorInfo.IME_ACTION_DONE);
        host.startInput(field);

        // After shift, tap('a') finds the key through its upper-case fallback.
        host.tap(SHIFT);
        host.tap('a');

        assertEquals("A", field.getText().toString());
    }

    @Test
    public void theSelectionBarKeepsTheShiftTheFieldAsksFor() {
        // Mid-sentence the field asks for no capital; the cursor's place is no caps flag.
        EditText field = host.addField(TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_ACTION_DONE);
        field.setText("ab");
        field.setSelection(2);
        host.startInput(field);

        // Sends the selection-bar code straight to the service's input listener rather than by a
        // touch, with -1 for both coordinates.
        host.ime.getInputEventListener().onCodeInput(SELECTION_BAR, -1, -1, false);
        host.idle();
        host.tap('c');

        assertEquals("abc", field.getText().toString());
    }

    @Test
    public void enterRunsTheFieldsAction() {
        EditText field = host.addField(TEXT, EditorInfo.IME_ACTION_SEARCH);
        final List<Integer> actions = new ArrayList<>();
        field.setOnEditorActionListener((v, actionId, event) -> actions.add(actionId));
        host.startInput(field);

        host.tap('a');
        host.tap(ENTER);

        // Exactly one editor action, the field's SEARCH, was run, and the enter key added no
        // character to the text.
        assertEquals("[" + EditorInfo.IME_ACTION_SEARCH + "]", actions.toString());
        assertEquals("a", field.getText().toString());
    }

    @Test
    public void enterTypesANewLineInAMultiLineField() {
        // A multi-line field gets IME_FLAG_NO_ENTER_ACTION: enter types a new line, not the action.
        EditText field = host.addField(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_ACTION_SEND);
        host.startInput(field);

        host.tap('a');
        host.tap(ENTER);
        host.tap('b');

        assertEquals("a\nb", field.getText().toString());
    }

    @Test
    public void hidingAndStartingInAnotherFieldStartsAfresh() {
        EditText first = host.addField(TEXT, EditorInfo.IME_ACTION_NEXT);
        EditText second = host.addField(TEXT, EditorInfo.IME_ACTION_DONE);
        host.startInput(first);
        host.tap('h');
        // Leaves the keyboard on the symbols layout, which the next field must not inherit.
        host.tap(SYMBOLS);

        host.hide();
        host.startInput(second);

        // The layout is back to letters and the input view is type 0 again after hiding and
        // starting in the second field.
        assertTrue(host.keyboard().mode.isAlphabet());
        assertTrue(KeyboardManager.getInstance().isViewType(0));
        host.tap('a');
        // 'h' stayed in the first field and 'a' went only to the second.
        assertEquals("h", first.getText().toString());
        assertEquals("a", second.getText().toString());
    }
}

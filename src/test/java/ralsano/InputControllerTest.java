/*
 * Runs a real editing session in each test. ImeTestHost holds the input method and an EditText,
 * taps reach the keyboard as key codes, and the assertions read the field's text. Suggestions are
 * checked either through the candidate strip's views or directly through the input logic's
 * suggestion lists. Each test gets a new host and field, and the host is destroyed afterwards.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.simeji.ImeTestHost;
import com.simejikeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editing rules under the keys: what delete, enter, text and suggestions do to the field.
 */
@RunWith(RobolectricTestRunner.class)
public class InputControllerTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    private ImeTestHost host;
    private EditText field;

    @After
    public void tearDown() {
        host.destroy();
    }

    @Before
    public void setUp() {
        host = new ImeTestHost();
        field = host.addField(TEXT, EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void deleteRemovesASelectionOrAWholeCodePoint() {
        // The text ends in one emoji made of a surrogate pair, two chars long. A single delete
        // must remove both chars and leave "ab".
        field.setText("ab\uD83D\uDE00");
        field.setSelection(field.length());
        host.startInput(field);

        host.tap(InputController.CODE_DELETE);
        assertEquals("ab", field.getText().toString());

        // With "a" selected, delete removes only the selection.
        field.setSelection(0, 1);
        host.tap(InputController.CODE_DELETE);
        assertEquals("b", field.getText().toString());
    }

    @Test
    public void textInputCommitsAnEmojiAsOneCharacter() {
        host.startInput(field);

        host.ime.getInputEventListener().onTextInput("\uD83D\uDE00");

        assertEquals("\uD83D\uDE00", field.getText().toString());
    }

    @Test
    public void theStripSuggestsCompletionsAndATapReplacesTheTypedWord() {
        host.startInput(field);
        // Code -1 is tapped before the letters, and the typed word then reads "Th" with a capital.
        host.tap(-1);
        host.tap('t');
        host.tap('h');

        ViewGroup strip = (ViewGroup) KeyboardManager.getInstance().getInputView().findViewById(R.id.candidate_suggestions);
        assertTrue(strip.isShown());
        // Child 0 shows the word as typed, and child 1 shows the first completion.
        assertEquals("Th", ((TextView) strip.getChildAt(0)).getText().toString());
        TextView the = (TextView) strip.getChildAt(1);
        assertEquals("The", the.getText().toString());

        the.performClick();
        // The pick takes effect once the host idles. It replaces "Th" and adds a space.
        host.idle();

        assertEquals("The ", field.getText().toString());
    }

    @Test
    public void aSeparatorCorrectsAWordTheDictionaryLacksWhileAutoCorrectionIsOn() {
        host.startInput(field);
        // The space after "teh" triggers the correction, and "got" is kept as typed.
        for (int c : "teh got ".toCharArray()) {
            host.tap(c);
        }
        assertEquals("the got ", field.getText().toString());

        PreferenceManager.getDefaultSharedPreferences(host.ime).edit()
                .putBoolean("auto_correction", false).commit();
        for (int c : "teh ".toCharArray()) {
            host.tap(c);
        }
        // With the setting off, the same word stays as typed, and the earlier text is untouched.
        assertEquals("the got teh ", field.getText().toString());
    }

    @Test
    public void typedWordsAreLearnedUnlessTheFieldIsAPassword() {
        host.startInput(field);
        for (int c : "zebra ".toCharArray()) {
            host.tap(c);
        }
        host.tap('z');
        // After "zebra " is typed, the next "z" lists the learned word at index 1 of the first
        // suggestion list.
        assertEquals("zebra", host.ime.getInputLogic().getSuggestions(0).get(1).value);

        EditText password = host.addField(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_DONE);
        host.startInput(password);
        for (int c : "quokka ".toCharArray()) {
            host.tap(c);
        }
        host.startInput(field);
        host.tap('q');
        // Only one entry appears, because "quokka" was typed in the password field and was not
        // learned.
        assertEquals(1, host.ime.getInputLogic().getSuggestions(0).size());
    }
}

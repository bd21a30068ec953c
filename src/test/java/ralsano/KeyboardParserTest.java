/*
 * Parses the qwerty and number-row XML into a KeyboardLayout at fixed pixel sizes, then checks
 * each key's code, touch bounds, drawn bounds, labels and more keys. Sizes follow from the given
 * width and height: 400 pixels over four rows gives 100-pixel rows, and 1000 pixels over ten keys
 * in the top row gives 100-pixel keys. When several resource ids are passed, their rows stack from
 * top to bottom and share the height.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.simejikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The keyboard definitions in res/xml read into keys: codes, labels, more keys and touch areas.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Compares only the code and the touch area; drawn bounds are checked separately.
     */
    private static void assertKey(Key key, int code, int x, int y, int width, int height) {
        assertEquals(code, key.getCode());
        assertEquals(x, key.getX());
        assertEquals(y, key.getY());
        assertEquals(width, key.getWidth());
        assertEquals(height, key.getHeight());
    }

    @Test
    public void qwertyLoadsIntoKeysWithTheirCodesAndBounds() {
        KeyboardLayout.KeyboardId id = new KeyboardLayout.KeyboardId(KeyboardLayout.KeyboardId.ELEMENT_ALPHABET, false);
        // Width 1000 and height 400. The false here gives lower-case letters, while the shifted
        // test passes true.
        KeyboardLayout layout = KeyboardParser.parse(context, id, 1000, 400, false, R.xml.kbd_qwerty);

        assertEquals(4, layout.rows.size());
        assertEquals(1000, layout.width);
        assertEquals(400, layout.height);
        List<Key> keys = layout.getKeys();
        // Rows of 10, 9 and 9 keys plus 6 in the bottom row, 34 keys in all.
        assertEquals(10 + 9 + 9 + 6, keys.size());
        assertKey(layout.getKey('q'), 'q', 0, 0, 100, 100);
        assertKey(layout.getKey('p'), 'p', 900, 0, 100, 100);
        // The second row starts after a half-key gap.
        assertKey(layout.getKey('a'), 'a', 50, 100, 100, 100);
        // Shift and delete are one and a half keys wide, 150 pixels, at the ends of the row, so
        // delete starts at 1000 - 150 = 850.
        assertKey(layout.getKey(Key.CODE_SHIFT), Key.CODE_SHIFT, 0, 200, 150, 100);
        assertKey(layout.getKey(Key.CODE_DELETE), Key.CODE_DELETE, 850, 200, 150, 100);
        assertKey(layout.getKey(Key.CODE_SWITCH_ALPHA_SYMBOL), Key.CODE_SWITCH_ALPHA_SYMBOL, 0, 300, 150, 100);
        // Space is four keys wide and starts at 350; the label check below shows it has no label.
        assertKey(layout.getKey(Key.CODE_SPACE), Key.CODE_SPACE, 350, 300, 400, 100);
        assertKey(layout.getKey(Key.CODE_ENTER), Key.CODE_ENTER, 850, 300, 150, 100);
        assertEquals("?123", layout.getKey(Key.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
        assertNull(layout.getKey(Key.CODE_SPACE).getLabel());
        // The drawn key is the touch area less the key gap (1% of the width, 3% of the height).
        Key q = layout.getKey('q');
        // The gap is 1% of 1000 = 10 and 3% of 400 = 12, split half on each side: x 0 + 5, width
        // 100 - 10 = 90, y 0 + 6, height 100 - 12 = 88.
        assertEquals(5, q.getDrawX());
        assertEquals(90, q.getDrawWidth());
        assertEquals(6, q.getDrawY());
        assertEquals(88, q.getDrawHeight());
        // "e" carries five more keys, and the third, at index 2, is é.
        Key.MoreKeySpec[] moreKeys = layout.getKey('e').getMoreKeys();
        assertEquals(5, moreKeys.length);
        assertEquals('é', moreKeys[2].code);
    }

    @Test
    public void shiftedKeyboardHasUpperCaseLettersAndTheSameFunctionKeys() {
        KeyboardLayout.KeyboardId id = new KeyboardLayout.KeyboardId(
                KeyboardLayout.KeyboardId.ELEMENT_ALPHABET_SHIFTED, false);
        KeyboardLayout layout = KeyboardParser.parse(context, id, 1000, 400, true, R.xml.kbd_qwerty);

        // Keys are looked up by code, and the shifted page has no lower-case key. Letters become
        // upper case, and their more keys follow, as É shows.
        assertNull(layout.getKey('q'));
        assertEquals("Q", layout.getKey('Q').getLabel());
        assertEquals('É', layout.getKey('E').getMoreKeys()[2].code);
        assertEquals("?123", layout.getKey(Key.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
        // The symbols key label and the comma, which have no case, stay as they are.
        assertEquals(",", layout.getKey(',').getLabel());
    }

    @Test
    public void numberRowGoesAboveTheLettersAndRowsShareTheHeight() {
        KeyboardLayout.KeyboardId id = new KeyboardLayout.KeyboardId(KeyboardLayout.KeyboardId.ELEMENT_ALPHABET, true);
        // The number-row resource comes first, so its row sits on top. 500 pixels over 5 rows
        // keeps each row at 100, and every qwerty key moves down by one row.
        KeyboardLayout layout = KeyboardParser.parse(context, id, 1000, 500, false,
                R.xml.kbd_number_row, R.xml.kbd_qwerty);

        assertEquals(5, layout.rows.size());
        assertKey(layout.getKey('1'), '1', 0, 0, 100, 100);
        assertKey(layout.getKey('q'), 'q', 0, 100, 100, 100);
        assertKey(layout.getKey(Key.CODE_SPACE), Key.CODE_SPACE, 350, 400, 400, 100);
    }
}

/*
 * Opens the emoji, emoticon and kaomoji panels with key taps and button clicks in a live
 * ImeTestHost session. It checks which view type KeyboardManager reports and what ends up in the
 * field. A panel's pages sit side by side in a pager, and shownPage finds the one scrolled into
 * view. Every tap and click is followed by host.idle, so posted work runs before the next check.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.simeji.ImeTestHost;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.simejikeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The emoji, emoticon and kaomoji panels of the input window, opened from the keyboard's keys
 * and the candidate area.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {
    /**
     * These key codes are tapped to open the emoji panel, the symbols page and, from that page,
     * the emoticon panel.
     */
    private static final int EMOJI = -11;
    private static final int SYMBOLS = -3;
    private static final int EMOTICON = -18;

    private ImeTestHost host;
    private EditText field;
    /**
     * Obtained through getInstance, so every test works with the same manager and reads its input
     * view afresh on each use.
     */
    private final KeyboardManager manager = KeyboardManager.getInstance();

    @Before
    public void setUp() {
        host = new ImeTestHost();
        field = host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
        host.startInput(field);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    /** The grid of the panel's current page. */
    private GridView shownPage() {
        ConvenientLayout panel = manager.getSymbolLayout();
        ViewGroup pager = panel.findViewById(R.id.symbol_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset. For
            // example, with 1080-pixel pages scrolled to 1080, the second page matches.
            if (page.getLeft() == pager.getScrollX()) {
                return (GridView) page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private String tapItem(GridView page, int index) {
        // The item is read before the click so that the caller can compare it with the field's
        // text.
        String item = (String) page.getItemAtPosition(index);
        // Goes through the grid's item-click path with the child at the same index, so index must
        // fall among the children that are laid out.
        page.performItemClick(page.getChildAt(index), index, page.getItemIdAtPosition(index));
        host.idle();
        return item;
    }

    @Test
    public void eachPanelOpensFromItsKeyOrButtonAndATappedItemIsCommitted() {
        host.tap(EMOJI);
        assertTrue(manager.isViewType(1));
        assertTrue(manager.isConvenientLayoutShowing());
        // Each tapped item is appended to typed, and the final assertion expects the field to hold
        // all three in order.
        String typed = tapItem(shownPage(), 0);
        click(R.id.convenient_abc);

        host.tap(SYMBOLS);
        // The emoticon key is reached from the symbols page, so SYMBOLS is tapped first.
        host.tap(EMOTICON);
        assertTrue(manager.isViewType(3));
        typed += tapItem(shownPage(), 2);
        click(R.id.convenient_abc);

        // The kaomoji panel opens from the candidate area rather than from a key.
        click(R.id.candidate_kaomoji);
        assertTrue(manager.isViewType(6));
        typed += tapItem(shownPage(), 1);
        assertEquals(typed, field.getText().toString());
    }

    @Test
    public void backFromAPanelTheBarShowsItsToolbarUntilALetterBringsSuggestions() {
        host.tap(EMOJI);
        click(R.id.convenient_abc);
        // Back from a panel, the candidate bar shows its toolbar; a single letter switches it to
        // suggestions.
        assertTrue(manager.getInputView().findViewById(R.id.candidate_toolbar).isShown());

        host.tap('a');
        assertTrue(manager.getInputView().findViewById(R.id.candidate_suggestions).isShown());
    }

    private void click(int id) {
        manager.getInputView().findViewById(id).performClick();
        host.idle();
    }

    private void clickCategory(int position) {
        ViewGroup tabs = manager.getInputView().findViewById(R.id.candidate_category);
        tabs.getChildAt(position).performClick();
        host.idle();
    }

    @Test
    public void panelStripGoesBackToTheKeyboardTypesSpacesAndDeletes() {
        host.tap(EMOJI);
        click(R.id.convenient_space);
        click(R.id.convenient_space);
        // Two spaces and then one delete leave a single space, to which "b" is later added, giving
        // " b".
        click(R.id.convenient_delete);
        click(R.id.convenient_abc);

        // The abc button returns to view type 0, where letter keys type into the field again.
        assertTrue(manager.isViewType(0));
        host.tap('b');
        assertEquals(" b", field.getText().toString());
    }

    @Test
    public void emojiPanelReopensAtTheLastCategoryAndListsTheEmojiUsedLast() {
        host.tap(EMOJI);
        // Category 3 is chosen and its item 4 used. Reopening must show that category's page
        // again, compared by its first item, and category 0 must then start with the emoji just
        // used.
        clickCategory(3);
        GridView animals = shownPage();
        String used = (String) animals.getItemAtPosition(4);
        tapItem(animals, 4);
        click(R.id.convenient_abc);

        host.tap(EMOJI);
        assertEquals(animals.getAdapter().getItem(0), shownPage().getAdapter().getItem(0));
        clickCategory(0);
        assertEquals(used, shownPage().getItemAtPosition(0));
    }

    @Test
    public void aFieldThatAsksForTheEmojiPanelGetsItWhenInputStarts() {
        EditText chat = host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        // The private IME option on the field asks for the emoji panel. The host is hidden first,
        // so startInput begins a new showing.
        chat.setPrivateImeOptions("simejiglobal_extapk_emoji");
        host.hide();
        host.startInput(chat);

        assertTrue(manager.isViewType(1));
        assertTrue(manager.isConvenientLayoutShowing());
    }
}

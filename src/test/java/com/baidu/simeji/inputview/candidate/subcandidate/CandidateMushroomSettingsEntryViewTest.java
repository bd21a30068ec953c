/*
 * Tests the settings panel opened from the candidate area. setUp starts input in a field and
 * clicks the candidate_mushroom button, so each test begins with the panel shown. Entries are
 * clicked with performClick followed by the host's idle. Started screens are read from the
 * application's shadow, and results from preferences, the keyboard height, toasts and the
 * KeyboardManager's view type.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.simeji.ImeTestHost;
import com.baidu.simeji.settings.FaqActivity;
import com.baidu.simeji.settings.InputActivity;
import com.baidu.simeji.settings.SettingActivity;
import com.simejikeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import ralsano.BoolPrefsHelper;
import ralsano.KeyboardHeightUtils;
import ralsano.KeyboardManager;

/**
 * The settings panel ("mushroom" menu) of the input window: opened from the candidate area, its
 * entries open their screens, popups and dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateMushroomSettingsEntryViewTest {
    private ImeTestHost host;
    /**
     * The same singleton the host and the service use, so its view type and input view are the
     * live ones.
     */
    private final KeyboardManager manager = KeyboardManager.getInstance();

    @Before
    public void setUp() {
        host = new ImeTestHost();
        EditText field = host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
        host.startInput(field);
        click(R.id.candidate_mushroom);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    private View find(int id) {
        return manager.getInputView().findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
        host.idle();
    }

    private Intent nextStartedActivity() {
        // Each call consumes one started intent, so consecutive calls return the started
        // activities in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuButtonOpensThePanelAndGoesBackToTheKeyboard() {
        // With the panel open the input view is type 5; a second click on the same button returns
        // it to type 0.
        assertTrue(manager.isViewType(5));
        assertTrue(find(R.id.sub_candidate_setting).isShown());

        click(R.id.candidate_mushroom);

        assertTrue(manager.isViewType(0));
        assertTrue(manager.getMainKeyboardView().isShown());
    }

    @Test
    public void entriesOpenTheKeyboardSettingsTheInputSettingsAndTheFontsAnswerInTheFaq() {
        click(R.id.sub_candidate_setting);
        assertEquals(SettingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        click(R.id.sub_candidate_number_key);
        Intent intent = nextStartedActivity();
        assertEquals(InputActivity.class.getName(), intent.getComponent().getClassName());
        // The extra tells the input settings screen which entry opened it.
        assertEquals("number_row_key", intent.getStringExtra("start_by_who"));

        click(R.id.sub_candidate_font);
        // The font entry's list has a learn-more row that opens the FAQ at item 4.
        click(R.id.rl_learn_more);
        intent = nextStartedActivity();
        assertEquals(FaqActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("expand_item", 0));
    }

    @Test
    public void sizeEntryChangesTheKeyboardHeight() {
        int normal = KeyboardHeightUtils.getKeyboardHeight(host.ime);
        click(R.id.sub_candidate_size);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Picks item 2 of the size dialog; the only check is that the keyboard grows taller than
        // before and the input view is back to type 0.
        shadowOf(dialog).clickOnItem(2);
        host.idle();

        assertTrue(KeyboardHeightUtils.getKeyboardHeight(host.ime) > normal);
        assertTrue(manager.isViewType(0));
    }

    @Test
    public void fontEntryListsTheFontsAndAPickIsKeptAndAppliedToTheLabels() {
        click(R.id.sub_candidate_font);
        RecyclerView list = (RecyclerView) find(R.id.list);
        View serif = null;
        // A RecyclerView holds only the rows it has laid out, so the Serif row must be among those
        // shown; the last row titled Serif is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && "Serif".contentEquals(title.getText())) {
                serif = list.getChildAt(i);
            }
        }
        assertNotNull(serif);
        serif.performClick();
        host.idle();

        // Picking Serif stores font index 2 and closes the panel.
        assertEquals(2, BoolPrefsHelper.getInt(host.ime, "key_candidatemushroom_font", 0));
        assertTrue(manager.isViewType(0));
        click(R.id.candidate_mushroom);
        TextView label = find(R.id.sub_candidate_setting).findViewById(R.id.label);
        // The panel is opened again to check the stored pick is applied: its labels now use
        // Typeface.SERIF.
        assertEquals(Typeface.SERIF, label.getTypeface());
    }

    @Test
    public void languageEntryShowsTheLanguagePopupUnderItsTitle() {
        click(R.id.sub_candidate_language);

        assertEquals(host.ime.getString(R.string.item_text_language),
                ((TextView) find(R.id.candidate_title)).getText().toString());
        ArrayList<View> popup = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case;
        // exactly one such view must exist and be shown.
        manager.getInputView().findViewsWithText(popup, host.ime.getString(R.string.kb_window_language_current),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, popup.size());
        assertTrue(popup.get(0).isShown());
    }

    @Test
    public void voiceEntryWithoutAVoiceInputSaysSo() {
        click(R.id.sub_candidate_voice_input);

        // No voice input is set up in this environment, so the entry shows this toast.
        assertEquals(host.ime.getString(R.string.kb_window_no_voice_input), ShadowToast.getTextOfLatestToast());
    }
}

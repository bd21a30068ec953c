/*
 * Tests the settings screens as activities Robolectric runs: the main settings list, the input
 * settings with their correction and advanced sub-screens, the language list and the FAQ. content
 * executes pending fragment transactions and drains the main looper before reading the fragment in
 * android.R.id.content, so it returns the screen shown after a click or back press. click finds a
 * preference's row in the fragment's list by identity and clicks it as a user would, failing when
 * there is none. Results are read from the default preferences, the app's other stores, and
 * rebuilt screens.
 */
package com.baidu.simeji.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.widget.ListPreferenceItem;
import com.simejikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ralsano.KeyValuePrefs;
import ralsano.MainSettingsFragment;
import ralsano.SubtypeManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store the preference screens write to, so tests read and change settings through it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void settingsListOpensLanguagesInputSettingsAndFaq() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView menu = settings.findViewById(R.id.menu);
        // Exactly three rows; row i must start the activity at expected[i].
        assertEquals(3, menu.getAdapter().getCount());
        String[] expected = {InputMethodSubtypeSettingActivity.class.getName(), InputActivity.class.getName(),
                FaqActivity.class.getName()};
        Intent[] started = new Intent[expected.length];
        for (int i = 0; i < expected.length; i++) {
            menu.performItemClick(null, i, i);
            // Taking the intent right after each click keeps each started activity paired with its
            // row.
            started[i] = shadowOf(settings).getNextStartedActivity();
            assertEquals(expected[i], started[i].getComponent().getClassName());
        }
        // The language screen lists the keyboard's languages with the current one checked.
        InputMethodSubtypeSettingActivity languages = Robolectric.buildActivity(
                InputMethodSubtypeSettingActivity.class, started[0]).setup().get();
        // The screen's list is the first child of its content view.
        ListView list = (ListView) ((ViewGroup) languages.findViewById(android.R.id.content)).getChildAt(0);
        int current = list.getCheckedItemPosition();
        // The checked row's item must be the current subtype's locale as its display name, so the
        // list's items are display names.
        assertEquals(SubtypeManager.getCurrentSubtype().getLocale().getDisplayName(), list.getItemAtPosition(current));
    }

    @Test
    public void numberRowAndAutoCorrectionAreStoredAndReadBack() {
        InputActivity input = Robolectric.buildActivity(InputActivity.class).setup().get();
        PreferenceFragment main = content(input);
        // Each click toggles a checkbox: number_row goes from off to on and auto_correction from
        // on to off. The assertions' defaults are the opposite of the expected values, so a
        // missing key fails them.
        click(main, "number_row");
        click(main, "auto_correction");
        assertTrue(prefs.getBoolean("number_row", false));
        // Turning on the number row also writes it to KeyValuePrefs and to the current user's
        // keyboard config.
        assertTrue(KeyValuePrefs.getBoolean(app, "key_number_row_enabled", false));
        assertTrue(IMEManager.getInstance().getUser().keyboardConfig.isNumberRowEnabled());
        assertFalse(prefs.getBoolean("auto_correction", true));

        // A fresh activity reads the stored values back into its checkboxes.
        PreferenceFragment again = content(Robolectric.buildActivity(InputActivity.class).setup().get());
        assertTrue(((CheckBoxPreference) again.findPreference("number_row")).isChecked());
        assertFalse(((CheckBoxPreference) again.findPreference("auto_correction")).isChecked());
    }

    @Test
    public void thresholdOffDisablesPredictionAndIsReadBack() {
        InputActivity input = Robolectric.buildActivity(InputActivity.class).setup().get();
        click(content(input), "screen_correction");
        // The click replaced the shown fragment, so content is read again to get the correction
        // screen.
        PreferenceFragment correction = content(input);
        assertTrue(correction instanceof SettingsCorrectionFragment);
        Preference prediction = correction.findPreference("next_word_prediction");
        assertTrue(prediction.isEnabled());

        String off = app.getString(R.string.auto_correction_threshold_mode_index_off);
        ((ListPreferenceItem) correction.findPreference("auto_correction_threshold")).setValue(off);
        assertFalse(prediction.isEnabled());
        assertEquals(off, prefs.getString("auto_correction_threshold", null));

        // Back to the input settings and in again: the stored "off" still disables prediction.
        input.onBackPressed();
        assertTrue(content(input) instanceof MainSettingsFragment);
        click(content(input), "screen_correction");
        // Both the selected value and the disabled prediction come from the stored "off" when the
        // screen is built anew.
        assertEquals(off, ((ListPreferenceItem) content(input).findPreference("auto_correction_threshold")).getSelectedValue());
        assertFalse(content(input).findPreference("next_word_prediction").isEnabled());
    }

    @Test
    public void advancedVibrateAndSoundFollowChangesMadeElsewhere() {
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class).setup();
        click(content(controller.get()), "screen_advanced");
        PreferenceFragment advanced = content(controller.get());
        assertTrue(advanced instanceof SettingsAdvancedFragment);
        // Paused and stopped, the screen is in the background when the preferences change.
        controller.pause().stop();

        // The keyboard's own menu changes them while the screen is in the background.
        prefs.edit().putBoolean("vibrate_on", true).putBoolean("sound_on", true).commit();
        // The checkboxes show the new values without a resume, so the screen follows preference
        // changes while stopped.
        assertTrue(((CheckBoxPreference) advanced.findPreference("vibrate_on")).isChecked());
        assertTrue(((CheckBoxPreference) advanced.findPreference("sound_on")).isChecked());
    }

    @Test
    public void faqOpensAtTheQuestionTheIntentNames() {
        Intent intent = new Intent(app, FaqActivity.class).putExtra("expand_item", 4);
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
        ExpandableListView list = faq.findViewById(R.id.elv_faq);
        // Question 4 comes after the font header, as group 5; nothing else is open.
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            // Only group 5 may be expanded.
            assertEquals(group == 5, list.isGroupExpanded(group));
        }
    }

    private static PreferenceFragment content(InputActivity activity) {
        // Fragment transactions run asynchronously, so pending ones run first and the looper is
        // then drained before the shown fragment is read.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference's row in the screen's list, as the user does. */
    private static void click(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are the preferences themselves, so a row is matched by identity.
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }
}

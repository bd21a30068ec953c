/*
 * Shows the main input settings screen from an XML preference resource and mirrors some toggles
 * into other stores when they change. onCreate loads the preferences, keeps a weak reference to
 * the app's default SharedPreferences and registers this fragment as change listener, which
 * onDestroy unregisters; onSharedPreferenceChanged then pushes each handled key into the keyboard
 * config, KeyValuePrefs or BoolPrefsHelper. onResume syncs the auto-punctuation checkbox from
 * KeyValuePrefs before taking it and its divider off the screen.
 */
package ralsano;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.settings.InputActivity;
import com.baidu.simeji.widget.CheckBoxPreferenceItem;
import com.simejikeyboard.R;

import java.lang.ref.WeakReference;

public class MainSettingsFragment extends BaseSettingsFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener{

    public static final String TAG = "vp";

    private WeakReference<SharedPreferences> prefsRef;
    private CheckBoxPreferenceItem autoPunctuationPref;
    private Preference autoPunctuationDivider;


    /**
     * Shows the hint toast only when the host activity reports it was opened from "number_row_key"
     * and the number row is still off; the cast requires the host to be an InputActivity.
     */
    private void updateNumberRowHint() {
        final String startedBy = ((InputActivity) getActivity()).getStartedBy();
        SharedPreferences prefs = prefsRef.get();
        final boolean numberRow = prefs.getBoolean("number_row", false);
        if ("number_row_key".equals(startedBy) && !numberRow)
            ToastHelper.show(getString(R.string.setting_input_num_key_hint));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_main);
        findPreference("screen_advanced").setOnPreferenceClickListener(this);
        prefsRef = new WeakReference<SharedPreferences>(PreferenceManager.getDefaultSharedPreferences(IMEManager.app));
        autoPunctuationPref = (CheckBoxPreferenceItem)findPreference("auto_punctuation");
        autoPunctuationDivider = findPreference("auto_punctuation_divider");
        // Registered here and unregistered in onDestroy on the preference manager's own
        // SharedPreferences, so both calls must keep using that same object.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        updateNumberRowHint();
    }

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);
        // The layout inflated in onCreateView must contain a view with id android.R.id.list, or
        // this lookup returns null.
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setDivider(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean enable = KeyValuePrefs.getBoolean(IMEManager.app, "key_voice_sdk_user_enable", IMEManager.instance.getUser().isVoiceSdkEnabled());
        autoPunctuationPref.setChecked(enable);

        // Both items are removed from "first_category" on every resume right after the checkbox is
        // updated, so they do not stay on screen; removing an item that is already gone just
        // returns false.
        PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("first_category");
        preferenceGroup.removePreference(autoPunctuationPref);
        preferenceGroup.removePreference(autoPunctuationDivider);
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preferences_icon, container, false);
    }

    @Override
    public void resetTitle() {
        super.resetTitle();
        getActivity().setTitle(getString(R.string.menu_input));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every key, including "screen_advanced", returns false, leaving the click unconsumed so
        // the default preference handling still runs.
        String key = preference.getKey();
        switch (key) {
            case "screen_advanced":
                return false;
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Values are read through prefsRef, except for auto_correction below, which uses the
        // instance passed in; once the weak reference has been cleared every change is ignored.
        SharedPreferences prefs = prefsRef.get();
        if (prefs == null) {
            return;
        }
        switch (key) {
            case "number_row":
                final boolean numberRow = prefs.getBoolean(key, false);
                IMEManager.instance.getUser().keyboardConfig.setNumberRowEnabled(numberRow);
                // The dialog flag is only ever set to true here and is not cleared when the number
                // row is turned off.
                if (numberRow) {
                    BoolPrefsHelper.putBoolean(IMEManager.app.getApplicationContext(), "key_show_number_row_dialog", true);
                }
                KeyValuePrefs.putBoolean(IMEManager.app.getApplicationContext(), "key_number_row_enabled", numberRow);
                ThemeHub.getInstance().refresh();
                break;
            case "symbol_hint":
                final boolean symbolHint = prefs.getBoolean(key, false);
                KeyValuePrefs.putBoolean(IMEManager.app.getApplicationContext(), "key_symbol_enabled", symbolHint);
                break;
            case "auto_correction":
                final boolean autoCorrection = sharedPreferences.getBoolean(key, false);
                // When the change arrives while this screen is not resumed, the checkbox is set by
                // hand so it matches the stored value on return.
                if (!isResumed()) {
                    CheckBoxPreferenceItem autoCorrectionPref = (CheckBoxPreferenceItem) findPreference("auto_correction");
                    if (autoCorrectionPref != null) {
                        autoCorrectionPref.setChecked(autoCorrection);
                    }
                }
                break;
            case "auto_punctuation":
                // Records that the user toggled the switch and stores the choice under
                // key_voice_sdk_user_enable, which onResume reads ahead of the user's default.
                KeyValuePrefs.putBoolean(IMEManager.app, "key_voice_sdk_switch_clicked", true);
                boolean enable = prefs.getBoolean(key, false);
                KeyValuePrefs.putBoolean(IMEManager.app, "key_voice_sdk_user_enable", enable);
                break;
        }
    }
}

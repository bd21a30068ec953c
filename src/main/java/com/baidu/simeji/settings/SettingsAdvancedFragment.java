/*
 * Shows the advanced keyboard preferences from prefs_advanced, trimmed by the current language,
 * and keeps the vibrate and sound checkboxes in step with shared preferences. onCreate removes
 * items by language and registers the fragment as a preference change listener; onDestroy
 * unregisters it. The isForeground flag is set in onResume and cleared in onStop. It decides
 * whether a change to "vibrate_on" or "sound_on" is copied onto the matching checkbox.
 */
package com.baidu.simeji.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.baidu.simeji.widget.CheckBoxPreferenceItem;
import com.simejikeyboard.R;

import ralsano.BaseSettingsFragment;
import ralsano.KeepClass;
import ralsano.KeyboardUtils;

@KeepClass
public class SettingsAdvancedFragment extends BaseSettingsFragment implements SharedPreferences.OnSharedPreferenceChangeListener{

	private SharedPreferences mSharedPrefs;
    private boolean isForeground;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		String language = KeyboardUtils.getCurrentLanguage(getActivity().getApplicationContext());
		// Only a language equal to "en", ignoring case, counts as English. A null language or any
		// other value, such as a value with a region suffix, takes the non-English branch.
		boolean isEnglish = (language != null && language.equalsIgnoreCase("en"));

		addPreferencesFromResource(R.xml.prefs_advanced);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// English keeps the English gesture divider and the session log category. Other languages
		// keep the other divider and lose the session log category.
		if (isEnglish) {
			((PreferenceGroup) findPreference("gesture_category")).removePreference(findPreference("gesture_type_divider_other"));
		} else {
			((PreferenceGroup) findPreference("gesture_category")).removePreference(findPreference("gesture_type_divider_en"));
			((PreferenceGroup) findPreference("screen_advanced")).removePreference(findPreference("session_log_category"));
		}
        
        getPreferenceManager().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
        
	}
    
    @Override
    public void onResume(){
    	super.onResume();
        isForeground = true;
    	onDetach();
    }
    
    @Override
    public void onStop(){
    	super.onStop();
        isForeground = false;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
	}

    @Override
    public void onDestroy() {
		// Matches the registration in onCreate, so the shared preferences stop calling this
		// fragment once it is destroyed.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

	@Override
	public void resetTitle() {
		super.resetTitle();
		getActivity().setTitle(R.string.settings_screen_advanced);
	}
    
    @Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		switch (key) {
		case "vibrate_on":
			boolean vibrateOn = prefs.getBoolean(key, false);
            // While the fragment is in the foreground the checkbox is left as it is. Otherwise it
            // is set to the stored value, which defaults to false when the key is absent.
            if (!isForeground){
            	CheckBoxPreferenceItem vibrate = (CheckBoxPreferenceItem)findPreference("vibrate_on");
            	if (vibrate != null) {
            		vibrate.setChecked(vibrateOn);
            	}
            }
			break;
		case "sound_on":
			boolean soundOn = prefs.getBoolean(key, false);
            if (!isForeground){
            	CheckBoxPreferenceItem sound = (CheckBoxPreferenceItem)findPreference("sound_on");
            	if (sound != null) {
            		sound.setChecked(soundOn);
            	}
            }
			break;
		}
	}
}

/*
 * Shows the correction preferences and keeps "next_word_prediction" enabled only while the
 * auto-correction threshold is not off. The check runs on each resume and on each shared
 * preference change. The change listener is registered in onCreate and removed in onDestroy.
 */
package com.baidu.simeji.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.baidu.simeji.widget.ListPreferenceItem;
import com.simejikeyboard.R;

import ralsano.BaseSettingsFragment;
import ralsano.KeepClass;

@KeepClass
public class SettingsCorrectionFragment extends BaseSettingsFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	private SharedPreferences mSharedPrefs;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.prefs_correction);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ensureConsistencyOfAutoCorrectionSettings();
	}

	@Override
	public void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
	}

	@Override
	public void resetTitle() {
		super.resetTitle();
		getActivity().setTitle(R.string.settings_screen_correction);
	}

	private void ensureConsistencyOfAutoCorrectionSettings() {
		final String offMode = getString(R.string.auto_correction_threshold_mode_index_off);
		final ListPreferenceItem autoCorrectionThreshold = (ListPreferenceItem) findPreference("auto_correction_threshold");
		// Compares the selected value as text with the off mode string from resources. When they
		// are equal, prediction is disabled; any other value enables it. This needs
		// "auto_correction_threshold" to exist in prefs_correction and to have a selected value.
		setPreferenceEnabled("next_word_prediction", !(autoCorrectionThreshold.getSelectedValue().toString().equals(offMode)));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Runs for every changed key, not only the threshold, because the check is cheap and
		// ignores the key.
		ensureConsistencyOfAutoCorrectionSettings();
	}
}

/*
 * Base for the keyboard's preference screens. Each onResume calls resetTitle, so a screen sets its
 * title again when back returns to it from a child. Clicking a preference that names a fragment
 * class creates that fragment with the preference's extras. The new fragment replaces the content
 * view and is put on the back stack.
 */
package ralsano;

import android.app.Fragment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/**
 * Base of the keyboard's preference screens, shown in android.R.id.content of InputActivity. A
 * preference that names a fragment opens it in the same place, on the back stack, so back returns
 * to this screen and InputActivity resets the title.
 */
public abstract class BaseSettingsFragment extends PreferenceFragment {

    /**
     * Sets the activity title for this screen; subclasses call super first.
     */
    public void resetTitle() {
    }

    @Override
    public void onResume() {
        super.onResume();
        resetTitle();
    }

    public void setPreferenceEnabled(String key, boolean enabled) {
        Preference preference = findPreference(key);
        // An unknown key is ignored.
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Preferences that name no fragment fall through to the default handling.
        if (preference.getFragment() != null) {
            Fragment fragment = Fragment.instantiate(getActivity(), preference.getFragment(), preference.getExtras());
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commit();
            // Returning true marks the click as handled, so the framework takes no further action
            // on it.
            return true;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}

/*
 * Stores the current subtype and the enabled list as locale names in the default preferences and
 * rebuilds InputSubtype objects on each read, with fromLocaleName making every subtype except the
 * default. setCurrentSubtype writes both keys and then notifies the single listener that
 * SettingsManager registers, outside the lock. Without an application, every read falls back to
 * the default and every write is skipped.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard's subtypes (languages, each with the qwerty layout) and the current one, kept in
 * the default preferences by locale name. en_US is the default and is always enabled.
 */
public final class SubtypeManager {
    static final InputSubtype DEFAULT_SUBTYPE = new InputSubtype("en_US", "qwerty", "AsciiCapable", true, true, 0);
    private static final String KEY_CURRENT = "key_current_subtype";
    private static final String KEY_ENABLED = "key_enabled_subtypes";

    /** The settings of the running service: one service runs at a time. */
    private static SettingsManager.ConfigListener listener;

    private SubtypeManager() {
    }

    /**
     * Back to the default subtypes, with the default one current.
     */
    public static synchronized void resetSubtypes() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // With both keys removed, reads fall back to DEFAULT_SUBTYPE alone.
            prefs.edit().remove(KEY_CURRENT).remove(KEY_ENABLED).apply();
        }
    }

    public static synchronized List<InputSubtype> getEnabledSubtypes() {
        List<InputSubtype> subtypes = new ArrayList<>();
        // The default comes first whatever is stored, so the list is never empty.
        subtypes.add(DEFAULT_SUBTYPE);
        SharedPreferences prefs = prefs();
        String names = prefs != null ? prefs.getString(KEY_ENABLED, "") : "";
        // Splitting an empty string gives no names. Names already in the list are dropped as far
        // as InputSubtype.equals matches them, so "fr_FR,fr_FR" adds fr_FR once.
        for (String name : TextUtils.split(names, ",")) {
            InputSubtype subtype = fromLocaleName(name);
            if (!subtypes.contains(subtype)) {
                subtypes.add(subtype);
            }
        }
        return subtypes;
    }

    public static synchronized InputSubtype getCurrentSubtype() {
        SharedPreferences prefs = prefs();
        // A missing or empty name, or missing preferences, gives the default.
        return fromLocaleName(prefs != null ? prefs.getString(KEY_CURRENT, null) : null);
    }

    /**
     * Makes the subtype current (enabling it) and tells the running service when it changed.
     */
    public static void setCurrentSubtype(InputSubtype subtype) {
        // The listener is read under the lock but called after the lock is released, so the
        // callback can call back into this class.
        SettingsManager.ConfigListener toNotify;
        synchronized (SubtypeManager.class) {
            SharedPreferences prefs = prefs();
            // When the subtype is already current there is no write and no notice, so setting
            // en_US twice notifies once.
            if (subtype == null || prefs == null || subtype.equals(getCurrentSubtype())) {
                return;
            }
            List<String> names = new ArrayList<>();
            // Saves the whole enabled list again with the new name appended. The stored list
            // includes en_US, which reads then drop as a duplicate.
            for (InputSubtype enabled : getEnabledSubtypes()) {
                names.add(enabled.getLocaleName());
            }
            if (!names.contains(subtype.getLocaleName())) {
                names.add(subtype.getLocaleName());
            }
            // apply updates memory at once, so getCurrentSubtype called from inside the listener
            // already returns the new subtype.
            prefs.edit().putString(KEY_CURRENT, subtype.getLocaleName())
                    .putString(KEY_ENABLED, TextUtils.join(",", names)).apply();
            toNotify = listener;
        }
        if (toNotify != null) {
            toNotify.onSubtypeChanged(subtype);
        }
    }

    /**
     * The languages whose words the suggestions draw from: those of the enabled subtypes, the
     * current one first.
     */
    public static synchronized Locale[] getDictionaryOptions() {
        List<Locale> locales = new ArrayList<>();
        // Puts the current locale first, then the enabled ones in order without repeats; for
        // example, current fr_FR with en_US enabled gives [fr_FR, en_US].
        locales.add(getCurrentSubtype().getLocale());
        for (InputSubtype subtype : getEnabledSubtypes()) {
            Locale locale = subtype.getLocale();
            if (!locales.contains(locale)) {
                locales.add(locale);
            }
        }
        return locales.toArray(new Locale[0]);
    }

    /**
     * SettingsManager.init calls this, and each call replaces the previous listener.
     */
    static synchronized void setListener(SettingsManager.ConfigListener serviceListener) {
        listener = serviceListener;
    }

    static synchronized void removeListener(SettingsManager.ConfigListener serviceListener) {
        // The listener is cleared only when it is the same object, so an older manager's destroy
        // leaves a newer manager's listener in place.
        if (listener == serviceListener) {
            listener = null;
        }
    }

    private static InputSubtype fromLocaleName(String localeName) {
        // Returns the shared DEFAULT_SUBTYPE instance for its own name or for an empty name.
        if (TextUtils.isEmpty(localeName) || DEFAULT_SUBTYPE.getLocaleName().equals(localeName)) {
            return DEFAULT_SUBTYPE;
        }
        return new InputSubtype(localeName, "qwerty", "AsciiCapable", true, false, 0);
    }

    private static SharedPreferences prefs() {
        Context app = AppHolder.getApplication();
        // Returns null before the application is set, and every caller checks for that.
        return app != null ? PreferenceManager.getDefaultSharedPreferences(app) : null;
    }
}

/*
 * Keeps the current CurrentSettings snapshot and rebuilds it on reload, and init must run first to
 * bind the context, the default preferences and the subtype forwarder. A preference change calls
 * refresh, which reloads for the stored context and hands the new snapshot to every listener.
 * Subtype changes arrive from SubtypeManager through the forwarder and go to each listener's
 * onSubtypeChanged. destroy undoes init's registrations and drops all listeners.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the keyboard settings (CurrentSettings) from the default shared preferences and the
 * current field, and tells its listeners when they are reloaded, when a preference changes and
 * when the subtype changes.
 */
public class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    public interface ConfigListener {
        void onSettingsLoaded(CurrentSettings settings);

        void onSubtypeChanged(InputSubtype subtype);
    }

    private final List<ConfigListener> listeners = new ArrayList<>();
    /**
     * Only the subtype half of this forwarder does anything; listeners get their snapshots from
     * reload instead.
     */
    private final ConfigListener subtypeForwarder = new ConfigListener() {
        @Override
        public void onSettingsLoaded(CurrentSettings settings) {
        }

        @Override
        public void onSubtypeChanged(InputSubtype subtype) {
            // Iterates over a copy, so a listener can add or remove listeners during the callback
            // without a ConcurrentModificationException.
            for (ConfigListener listener : new ArrayList<>(listeners)) {
                listener.onSubtypeChanged(subtype);
            }
        }
    };
    private Context context;
    private SharedPreferences prefs;
    /**
     * Because the field is volatile, a reader on another thread sees the fully built snapshot once
     * it is assigned.
     */
    private volatile CurrentSettings current;

    public void init(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences holds its change listeners weakly, so this manager must stay
        // referenced elsewhere or the change notices stop.
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        // This replaces whatever listener SubtypeManager held, so only the most recently
        // initialised manager gets subtype changes.
        SubtypeManager.setListener(subtypeForwarder);
        this.current = new CurrentSettings(context, prefs, currentEditor(context));
    }

    public void addListener(ConfigListener listener) {
        // Duplicates are ignored, so each listener is notified once per reload.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the settings again for the field being edited and hands them to the listeners.
     */
    public void reload(Context context) {
        // A reload before init runs init with this context. After that, the parameter only feeds
        // currentEditor and CurrentSettings; the stored context is not replaced.
        if (prefs == null) {
            init(context);
        }
        // The snapshot is rebuilt every time so that it reads the editor info of the field being
        // edited now.
        current = new CurrentSettings(context, prefs, currentEditor(context));
        for (ConfigListener listener : new ArrayList<>(listeners)) {
            listener.onSettingsLoaded(current);
        }
    }

    public void refresh() {
        // Before init nothing happens, because no context is stored yet.
        if (context != null) {
            reload(context);
        }
    }

    /**
     * The piano theme plays a note on every key: it turns the key sound on (the change of the
     * preference reloads the settings).
     */
    public void applyPianoTheme() {
        if (prefs != null) {
            // This only writes the preference. The reload comes from onSharedPreferenceChanged
            // once apply updates memory, and before init nothing is written.
            prefs.edit().putBoolean("sound_on", true).apply();
        }
    }

    /**
     * Returns the same snapshot as getCurrent, which is null before init.
     */
    public CurrentSettings getCurrentSettings() {
        return current;
    }

    public CurrentSettings getCurrent() {
        return current;
    }

    public void destroy() {
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        // SubtypeManager clears its listener only if it is still this forwarder, so destroying an
        // older manager leaves a newer one registered.
        SubtypeManager.removeListener(subtypeForwarder);
        listeners.clear();
    }

    /**
     * In landscape the service edits in fullscreen (the extract view), as InputMethodService does.
     */
    public static boolean isFullscreen(Configuration configuration) {
        // Orientation alone decides; portrait and ORIENTATION_UNDEFINED both count as not
        // fullscreen.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change reloads all settings; the key itself is not examined.
        refresh();
    }

    private static EditorInfo currentEditor(Context context) {
        // Only an InputMethodService has a current field; any other context yields null, which
        // CurrentSettings receives as is.
        return context instanceof InputMethodService
                ? ((InputMethodService) context).getCurrentInputEditorInfo() : null;
    }
}

/*
 * Reads and writes keyboard options through KeyValuePrefs, using the application from AppHolder;
 * every call goes straight to storage, so no value is cached here.
 */
package ralsano;

import android.app.Application;

/**
 * The user's keyboard options that the keyboard view reads while drawing (the number row, the
 * symbol hints). The values live in KeyValuePrefs under the keys the input settings screen writes.
 */
public class UserConfig {

    static final String KEY_NUMBER_ROW = "key_number_row_enabled";
    static final String KEY_SYMBOL_HINT = "key_symbol_enabled";

    public boolean isNumberRowEnabled() {
        Application app = AppHolder.getApplication();
        // This returns false before AppHolder has an application, and an option that was never
        // stored also reads as false.
        return app != null && KeyValuePrefs.getBoolean(app, KEY_NUMBER_ROW, false);
    }

    public void setNumberRowEnabled(boolean enabled) {
        Application app = AppHolder.getApplication();
        // With no application yet, the write is dropped without notice.
        if (app != null) {
            KeyValuePrefs.putBoolean(app, KEY_NUMBER_ROW, enabled);
        }
    }

    public boolean isSymbolHintEnabled() {
        Application app = AppHolder.getApplication();
        return app != null && KeyValuePrefs.getBoolean(app, KEY_SYMBOL_HINT, false);
    }
}

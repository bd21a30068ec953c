/*
 * A process-wide singleton whose two counters are guarded by synchronized methods, so the input
 * method can count sessions from one thread and flush from another.
 */
package ralsano;

import android.view.inputmethod.EditorInfo;

/**
 * Counts the input sessions of the keyboard by kind of field (for the usage statistics) and hands
 * the counts to AppStats when flushed.
 */
public final class Metrics {
    private static final Metrics INSTANCE = new Metrics();

    private int sessions;
    private int textSessions;

    public static Metrics getInstance() {
        return INSTANCE;
    }

    public synchronized void onInputAttributesChanged(EditorInfo editorInfo) {
        // Every call counts as a session, including calls with a null EditorInfo.
        sessions++;
        if (editorInfo != null
                && (editorInfo.inputType & EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_CLASS_TEXT) {
            textSessions++;
        }
    }

    public synchronized void flush() {
        // Nothing is logged when no session was counted, but the counters are reset either way;
        // for example, 3 sessions of which 2 were text are logged as "3/2".
        if (sessions > 0) {
            AppStats.logEvent("ime_sessions", sessions + "/" + textSessions);
        }
        sessions = 0;
        textSessions = 0;
    }
}

/*
 * Passes string values between parts of the app by key, through static maps guarded by the class
 * lock. onData stores the latest value for a key and forwards it to that key's listener, and
 * registerDataPipe replays the stored value to a new listener. Each key holds one listener, and
 * registering again replaces it.
 */
package ralsano;

import java.util.HashMap;
import java.util.Map;

/**
 * The data pipe of pushed configs: a listener registers for a key and receives each value pushed
 * under it, and the last value pushed before it registered.
 */
public class DataPipe {

    public interface DataPipeListener {
        void onData(String key, String value);
    }

    private static final Map<String, DataPipeListener> listeners = new HashMap<>();
    private static final Map<String, String> lastValues = new HashMap<>();

    public static void registerDataPipe(String key, DataPipeListener listener) {
        String value;
        // The listener is called only after the lock is released, so other threads can push or
        // register while it runs.
        synchronized (DataPipe.class) {
            listeners.put(key, listener);
            value = lastValues.get(key);
        }
        // A null stored value, including one pushed as null, means nothing is replayed.
        if (value != null) {
            listener.onData(key, value);
        }
    }

    /** Keeps a pushed value and hands it to the listener of its key, if any. */
    public static void onData(String key, String value) {
        DataPipeListener listener;
        synchronized (DataPipe.class) {
            lastValues.put(key, value);
            listener = listeners.get(key);
        }
        if (listener != null) {
            listener.onData(key, value);
        }
    }
}

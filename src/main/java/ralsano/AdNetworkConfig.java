package ralsano;

import java.util.HashMap;
import java.util.Map;

/**
 * The data pipe of pushed configs: a listener registers for a key and receives each value pushed
 * under it.
 */
public class AdNetworkConfig {

    public interface DataPipeListener {
        void onData(String key, String value);
    }

    private static final Map<String, DataPipeListener> listeners = new HashMap<>();

    public static synchronized void registerDataPipe(String key, DataPipeListener listener) {
        listeners.put(key, listener);
    }

    /** Hands a pushed value to the listener of its key, if any. */
    public static void onData(String key, String value) {
        DataPipeListener listener;
        synchronized (AdNetworkConfig.class) {
            listener = listeners.get(key);
        }
        if (listener != null) {
            listener.onData(key, value);
        }
    }
}

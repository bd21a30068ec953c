package ralsano;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's service registry: an implementation is registered at start under the type its users
 * look it up by (the TemperatureSensor, for one).
 */
public class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public synchronized Object getService(Class<?> type) {
        return services.get(type);
    }

    public <T> T get(Class<T> type) {
        return type.cast(getService(type));
    }
}

/*
 * Keeps one process-wide map from a type to its registered implementation, with register and
 * lookup sharing one lock. Registering the same type a second time replaces the first service.
 */
package ralsano;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's service registry: an implementation is registered at start under the type its users
 * look it up by (the TemperatureSensor, for one).
 */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public synchronized Object getService(Class<?> type) {
        return services.get(type);
    }

    public <T> T get(Class<T> type) {
        // Returns null when nothing is registered for the type; register's signature ensures that
        // the stored object passes the cast.
        return type.cast(getService(type));
    }
}

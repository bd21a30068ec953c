package ralsano;

/**
 * Holds the service provider the main process registered at start-up.
 */
public class ServiceRegistry {

    private static DefaultServiceProvider sProvider;

    public static void register(DefaultServiceProvider provider) {
        sProvider = provider;
    }
}

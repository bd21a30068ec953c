/*
 * Accepts the start-up provider and discards it; register keeps no reference and has no effect.
 */
package ralsano;

/**
 * Takes the service provider the main process registers at start-up. The app's own provider
 * offers no outside service, so nothing keeps it.
 */
public class ServiceRegistry {

    public static void register(DefaultServiceProvider provider) {
    }
}

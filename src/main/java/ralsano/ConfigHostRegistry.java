/*
 * register accepts a config host and discards it; nothing is stored.
 */
package ralsano;

/**
 * Takes the config host the keyboard part is given at attachBaseContext. The app's own host
 * serves no remote config, so nothing keeps it.
 */
public class ConfigHostRegistry {

    public static void register(DefaultConfigHost host) {
    }
}

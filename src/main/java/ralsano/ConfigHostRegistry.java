package ralsano;

/**
 * Holds the config host the keyboard part was given at attachBaseContext.
 */
public class ConfigHostRegistry {

    private static DefaultConfigHost sHost;

    public static void register(DefaultConfigHost host) {
        sHost = host;
    }
}

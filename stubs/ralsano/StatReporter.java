package ralsano;

/**
 * Stand-in for the stat SDK's reporter: it keeps the config it was started with and sends
 * nothing (the events themselves are kept by AppStats).
 */
public class StatReporter {

    private static StatConfig sConfig;

    public static void init(StatConfig config) {
        sConfig = config;
    }

    public static StatConfig getConfig() {
        return sConfig;
    }
}

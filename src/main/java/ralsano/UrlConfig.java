/*
 * Holds the report endpoints and the test flag as mutable statics, so any code can reassign them
 * before reports are sent.
 */
package ralsano;

/**
 * Report addresses of the keyboard's statistics and the test-environment switch that IMEManager
 * sets from its init config.
 */
public class UrlConfig {

    public static boolean testEnv = false;

    public static class Report {
        public static String statUrl = "http://localhost/simeji/stat";
        public static String actionUrl = "http://localhost/simeji/action";
    }
}

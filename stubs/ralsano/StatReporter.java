package ralsano;

/**
 * Stand-in for the stat SDK's reporter: there is no stat server here, so starting it does
 * nothing (the events themselves are logged by AppStats).
 */
public class StatReporter {

    public static void init(StatConfig config) {
    }
}

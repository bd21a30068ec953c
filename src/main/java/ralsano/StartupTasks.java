/*
 * The run method has an empty body, so calling it has no effect.
 */
package ralsano;

/**
 * Start-up tasks of the main process after the version bookkeeping. This app has none.
 */
public class StartupTasks {

    public static void run() {
    }
}

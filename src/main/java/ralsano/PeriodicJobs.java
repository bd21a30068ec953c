/*
 * A single static hook with no state that forwards to ScreenSaverPrefs.refreshScreenSaverState.
 */
package ralsano;

/**
 * The jobs that follow the remote module switches.
 */
public class PeriodicJobs {

    /** A changed screensaver switch may turn the lock screen on. */
    public static void onSwitchChanged() {
        ScreenSaverPrefs.refreshScreenSaverState();
    }
}

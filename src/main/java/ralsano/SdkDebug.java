/*
 * Answers the debug switch by asking Log.isLoggable on every call; nothing here caches the answer.
 */
package ralsano;

import android.util.Log;

/**
 * The scenery part's debug switch: on when the "ShellScene" log tag is set to DEBUG
 * (adb shell setprop log.tag.ShellScene DEBUG).
 */
public class SdkDebug {

    public static boolean isDebugEnabled() {
        return Log.isLoggable("ShellScene", Log.DEBUG);
    }
}

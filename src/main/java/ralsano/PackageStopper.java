/*
 * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and leaves foreground
 * processes of the package running.
 */
package ralsano;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stops an app's background processes.
 */
public class PackageStopper {

    public static void stopApp(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }
}

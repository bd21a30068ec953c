/*
 * Uses the visible running-task list to tell whether the top task can be read on this device.
 */
package ralsano;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Device quirks the scenes must know about.
 */
public class PlatformUtils {

    /** True where the top task can't be read, so that home can't be told on top. */
    @SuppressWarnings("deprecation")
    public static boolean isSpecialPlatform() {
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        // From Lollipop on, getRunningTasks returns only the caller's own tasks, so the list can
        // be empty whenever this app has none.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // A null or empty list both count as special.
        return tasks == null || tasks.isEmpty();
    }
}

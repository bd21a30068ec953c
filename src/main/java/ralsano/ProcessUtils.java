/*
 * Finds the name of this process once and caches it in a static field. It first looks for this pid
 * among ActivityManager's running processes, and otherwise reads the name from
 * /proc/<pid>/cmdline. isMainProcess compares that name with the package name or with a given
 * name.
 */
package ralsano;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.List;

/**
 * Which process this code runs in: the keyboard starts in the app's main process and in the
 * processes of its services.
 */
public class ProcessUtils {

    private static String sProcessName;

    public static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    sProcessName = info.processName;
                    return sProcessName;
                }
            }
        }
        // A null result is cached as null too, so the next call searches again.
        sProcessName = readCmdline(pid);
        return sProcessName;
    }

    private static String readCmdline(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            // read returns -1 for an empty file; the loop below then does not run and the method
            // returns null.
            int length = in.read(buffer);
            int end = 0;
            // cmdline separates its arguments with NUL bytes. Stopping at the first NUL keeps only
            // the process name, cut to at most 256 bytes.
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * True when this is the process named mainProcessName, or the package's default process when
     * the name is null. An unknown process name counts as the main process.
     */
    public static boolean isMainProcess(Context context, String mainProcessName) {
        String main = mainProcessName == null ? context.getPackageName() : mainProcessName;
        String current = getProcessName(context);
        // A null or empty current name counts as the main process, so code guarded by this check
        // still runs when the name cannot be found.
        return TextUtils.isEmpty(current) || main.equals(current);
    }
}

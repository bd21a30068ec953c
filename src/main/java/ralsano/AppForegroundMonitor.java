/*
 * A lazily created singleton that reports foreground changes by polling on the main thread. Adding
 * the first listener posts the poll runnable. The poll reschedules itself every 1.5 s while any
 * listener remains, and removing the last listener cancels the pending post. When the foreground
 * package list changes, each listener gets onBackground with the old list and then onForeground
 * with the new one. A listener added while polling is already running hears nothing until the list
 * next changes.
 */
package ralsano;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tells listeners which app comes to the foreground and which leaves it. While anyone listens it
 * polls the running processes every POLL_INTERVAL ms (the float-view guide uses it on API 22 and
 * lower, where the foreground processes of other apps are still visible).
 */
public class AppForegroundMonitor {

    public interface ForegroundListener {
        void onForeground(String[] tops);

        void onBackground(String[] tops);
    }

    static final long POLL_INTERVAL = 1500;

    private static AppForegroundMonitor sInstance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ForegroundListener> listeners = new ArrayList<>();
    /**
     * The list seen at the previous poll; null before the first poll and whenever no foreground
     * process was found.
     */
    private String[] lastTops;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            String[] tops = getForegroundPackages();
            // Arrays.equals compares element by element and treats two nulls as equal, so an
            // unchanged list sends no callbacks.
            if (!Arrays.equals(tops, lastTops)) {
                // Iterates over a copy, so a listener that adds or removes listeners inside a
                // callback does not break the loop with a ConcurrentModificationException.
                List<ForegroundListener> copy = new ArrayList<>(listeners);
                for (ForegroundListener listener : copy) {
                    // On the first poll after a start lastTops is null, so listeners get only
                    // onForeground.
                    if (lastTops != null) {
                        listener.onBackground(lastTops);
                    }
                    if (tops != null) {
                        listener.onForeground(tops);
                    }
                }
                lastTops = tops;
            }
            if (!listeners.isEmpty()) {
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    private AppForegroundMonitor(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized AppForegroundMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppForegroundMonitor(context);
        }
        return sInstance;
    }

    public void addListener(ForegroundListener listener) {
        // A duplicate add is ignored, so each listener is called once per change.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            // Resetting lastTops makes the first poll of a new run report the current foreground
            // afresh.
            lastTops = null;
            handler.post(poll);
        }
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(poll);
        }
    }

    private String[] getForegroundPackages() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both lead to a null result below.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The first foreground process in the order the system returns it wins, and its
                // whole package list is reported.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.pkgList != null && info.pkgList.length > 0) {
                    return info.pkgList;
                }
            }
        }
        return null;
    }
}

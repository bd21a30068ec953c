/*
 * Hands out one shared manager. Each startScan builds a new task on the application context,
 * queues it on TaskExecutor and returns it at once. The caller can then cancel the task or read
 * its result later.
 */
package ralsano;

import com.galneto.ralsano.RalsaNoApp;

/**
 * Starts trash scans: each runs as a ScanTask on the task thread (TaskExecutor).
 */
public class ScanManager {
    private static final ScanManager sInstance = new ScanManager();

    public static ScanManager getInstance() {
        return sInstance;
    }

    /** Starts a scan that reports to the listener; the two flags name no mode of this scan. */
    public ScanTask startScan(ScanListener listener, boolean flag1, boolean flag2) {
        ScanTask task = new ScanTask(RalsaNoApp.getInstance(), listener);
        TaskExecutor.getInstance().execute(task);
        return task;
    }

    /**
     * Told of connectivity changes (NetworkChangeReceiver). The scan's rules are local (TrashPaths),
     * so a change needs nothing.
     */
    public void onNetworkChanged() {
    }
}

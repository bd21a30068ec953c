/*
 * Runs once on the executor thread. run fills cacheDirs and the running size, and walk reads them,
 * so walk relies on run having set them first. The result is shared with the caller through
 * getResult and filled during the walk without a lock. It is complete only after onScanComplete.
 */
package ralsano;

import android.content.Context;

import com.galneto.ralsano.RalsaNoApp;

import java.io.File;
import java.util.List;

/**
 * One trash scan. On the task thread it walks the scan paths (TrashPaths): every file in an app
 * cache folder is cache trash, and elsewhere *.log files are log trash and *.tmp files temporary
 * trash. Progress and finds go to the listener from that thread; the start and the end are posted
 * to the main thread. A cancel stops the walk, and the end still follows. A completed scan stamps
 * the last scan time.
 */
public class ScanTask implements Runnable {
    private final Context context;
    private final ScanListener listener;
    private final ScanResult result = new ScanResult();
    /**
     * volatile, so a cancel from another thread is seen by the walking thread at its next check.
     */
    private volatile boolean cancelled;
    private List<File> cacheDirs;
    private long size;

    ScanTask(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        RalsaNoApp.post(new Runnable() {
            @Override
            public void run() {
                listener.onScanStarted();
            }
        });
        cacheDirs = TrashPaths.getCacheDirs(context);
        String[] paths = TrashPaths.getScanPaths(context);
        // Each root reports the progress at which it starts. With 4 paths the roots give 0, 25, 50
        // and 75, and every folder under one root reports that same value.
        for (int i = 0; i < paths.length && !cancelled; i++) {
            File root = new File(paths[i]);
            // A root that is itself a cache folder is walked with the cache group, so all its
            // files count as cache trash whatever their names.
            walk(root, cacheDirs.contains(root) ? result.cache : null, i * 100 / paths.length);
        }
        if (!cancelled) {
            // Only a full walk stamps the time, so a cancelled scan does not count as the last
            // scan.
            CleanPrefs.setLastScanTime(context, System.currentTimeMillis());
        }
        RalsaNoApp.post(new Runnable() {
            @Override
            public void run() {
                listener.onScanComplete();
            }
        });
    }

    /** Walks a folder; group is the cache group inside a cache folder, else null (sorted by name). */
    private void walk(File dir, TrashGroup group, int progress) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable or missing folder; such a folder is skipped with
        // no progress report.
        if (files == null) {
            return;
        }
        listener.onScanProgress(dir.getPath(), progress, size);
        for (File file : files) {
            if (cancelled) {
                return;
            }
            if (file.isDirectory()) {
                // a cache folder under external storage is walked as its own scan path
                if (group != null || !cacheDirs.contains(file)) {
                    walk(file, group, progress);
                }
                continue;
            }
            String name = file.getName();
            // Inside a cache folder every file goes to the cache group. Elsewhere the suffix
            // decides, and a name ending in neither suffix is ignored.
            TrashGroup to = group != null ? group
                    : name.endsWith(".log") ? result.log
                    : name.endsWith(".tmp") ? result.temp : null;
            if (to != null) {
                TrashFile trash = new TrashFile(file);
                to.getChildren().add(new TrashFileNode(trash));
                size += trash.size;
                listener.onTrashItemFound(trash, size);
            }
        }
    }

    /** Stops the scan; onScanComplete still follows. */
    public void cancel(boolean interrupt) {
        cancelled = true;
    }

    /** Deletes the files; the result keeps them until its refresh. */
    public void clean(ScanCallback callback, List<TrashFile> files) {
        for (TrashFile file : files) {
            // clean runs on the caller's thread and calls back on it. Whether each delete worked
            // is learned later from the disk, through ScanResult.isClean or refresh.
            new File(file.path).delete();
        }
        callback.onFinished();
    }

    public ScanResult getResult() {
        return result;
    }
}

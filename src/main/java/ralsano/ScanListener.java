/*
 * onScanProgress and onTrashItemFound arrive on the scan thread, and the start and complete calls
 * on the main thread. The size argument is the running total of bytes found.
 */
package ralsano;

/**
 * Hears a trash scan (ScanTask): started, each folder and size on the way, each file found, and the
 * end, which also follows a cancel.
 */
public interface ScanListener {
    void onScanStarted();

    void onScanProgress(String path, int progress, long size);

    void onTrashItemFound(TrashItem item, long size);

    void onScanComplete();

    void onResultChanged();
}

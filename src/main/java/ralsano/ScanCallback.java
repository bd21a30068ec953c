/*
 * Lets the caller of clean act once a delete has been tried on every listed file.
 */
package ralsano;

/**
 * Told when a clean (ScanTask.clean) has deleted its files.
 */
public interface ScanCallback {
    void onFinished();
}

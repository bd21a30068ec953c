/*
 * A pure contract: the implementer supplies the circle's inner colour and receives the start,
 * progress and finish notices, with separate finish calls for the clean run and the scan run.
 */
package ralsano;

/**
 * Hears the trash circle's runs (TrashGreatCircleView): a clean winding the arc back, and the
 * replayed scan.
 */
public interface AnimationCallback {
    void onStart();

    /** Degrees of the arc still left to clean. */
    void onProgress(int left);

    /** The colour of the circle's inside while cleaning. */
    int getInnerColor();

    void onCleanFinished();

    void onFakeScanFinished();
}

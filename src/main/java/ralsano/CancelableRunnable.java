/*
 * Carries a cancel flag that subclasses poll inside run.
 */
package ralsano;

/**
 * A task that may be cancelled after it was posted; run() checks isCanceled itself.
 */
public abstract class CancelableRunnable implements Runnable {

    /**
     * volatile, so a cancel made on another thread is seen by run.
     */
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}

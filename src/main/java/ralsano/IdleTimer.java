/*
 * Schedules one delayed Runnable through ThreadUtils and lets the caller push it back with reset()
 * or drop it with cancel(). The timer only keeps the delay and the action, so reset() and cancel()
 * work on that same action object.
 */
package ralsano;

/**
 * Runs an action once after a stretch without activity; reset() starts the stretch again.
 */
public class IdleTimer {
    private final long delayMillis;
    private final Runnable action;

    private IdleTimer(long delayMillis, Runnable action) {
        this.delayMillis = delayMillis;
        this.action = action;
    }

    public static IdleTimer start(long delayMillis, Runnable action) {
        IdleTimer timer = new IdleTimer(delayMillis, action);
        ThreadUtils.postDelayed(action, delayMillis);
        return timer;
    }

    public void reset() {
        // The pending post is removed first, so the action is re-armed for a full delay from now
        // instead of being queued twice.
        ThreadUtils.removeCallbacks(action);
        ThreadUtils.postDelayed(action, delayMillis);
    }

    public void cancel() {
        ThreadUtils.removeCallbacks(action);
    }
}

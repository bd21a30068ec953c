/*
 * Holds one main-thread handler and one single-thread executor; posts to each keep their order,
 * and execute and runOnWorker share the same worker thread.
 */
package ralsano;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on one background thread, in the order it is given.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** Runs at once when already on the main thread, else posts. */
    public static void runOnUiThread(Runnable r) {
        // On the main thread the work runs inline and has finished when the call returns; from any
        // other thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void execute(Runnable r) {
        WORKER.execute(r);
    }

    public static void runOnWorker(Runnable r) {
        WORKER.execute(r);
    }
}

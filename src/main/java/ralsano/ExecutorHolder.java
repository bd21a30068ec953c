/*
 * Creates one single-thread executor for the whole process, so its tasks run one at a time in
 * submission order on a thread named keyboard-background.
 */
package ralsano;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The keyboard's one background executor: receiver registration, dictionary files and the
 * start-up tasks run on it, one after another, off the main thread.
 */
public final class ExecutorHolder {
    public static final ExecutorService defaultExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "keyboard-background");
            // A daemon thread, so the idle worker never keeps the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ExecutorHolder() {
    }

    /**
     * get and getExecutor return the same executor.
     */
    public static Executor get() {
        return defaultExecutor;
    }

    public static Executor getExecutor() {
        return defaultExecutor;
    }
}

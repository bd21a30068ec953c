/*
 * Singleton that reads temperatures from a TemperatureSensor found through ServiceLocator and
 * notifies weakly held listeners on the main thread. init must run before buildReading or either
 * task, because it creates the sensor, the main-looper handler, both tasks and the listener list.
 * UpdateTask builds a reading on its own thread and posts it to listeners. PollTask force-stops
 * pending apps and then posts the latest base and extra values.
 */
package ralsano;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemperatureMonitor implements TemperatureSource {
    public static TemperatureMonitor instance;

    private TemperatureSensor tempSensor;

    private Handler handler;
    private UpdateTask updateTask;
    private PollTask pollTask;

    /**
     * Weak references let listeners be garbage-collected; entries whose referent is gone are
     * skipped when notifying.
     */
    private ArrayList<WeakReference<TemperatureListener>> listeners;

    private double baseTemp = 0.0d;
    private double extraTemp = 0.0d;

    private boolean updating = false;
    public boolean available;

    public static TemperatureMonitor getInstance() {
        if (instance == null) {
            synchronized (TemperatureMonitor.class) {
                if (instance == null) {
                    instance = new TemperatureMonitor();
                }
            }
        }

        return instance;
    }

    /**
     * Stops each package in order, then blocks the calling thread for 500 ms.
     */
    public static void forceStopApps(Context context, List<AppStopItem> items) {
        for (AppStopItem item : items) {
            PackageStopper.stopApp(context, item.pkgName);
        }

        SystemClock.sleep(500);
    }

    public void init() {
        tempSensor = ServiceLocator.getInstance().get(TemperatureSensor.class);

        Context context = AppContext.get();
        handler = new Handler(context.getMainLooper());
        pollTask = new PollTask();
        updateTask = new UpdateTask(true);
        listeners = new ArrayList<>();

        available = true;
    }

    /**
     * Refreshes the sensor, then caches both values in fields that notifyListeners reports later.
     * isExtraEnabled returns false, so the resulting reading sums base and extra.
     */
    public TemperatureReading buildReading() {
        boolean isExtraEnabled = isExtraEnabled();
        tempSensor.refresh();
        extraTemp = tempSensor.getExtraTemp();
        baseTemp = tempSensor.getBaseTemp();

        return new TemperatureReading(baseTemp, extraTemp, isExtraEnabled, Collections.emptyList());
    }

    private void notifyListeners() {
        synchronized (listeners) {
            for (WeakReference<TemperatureListener> listenerRef : listeners) {
                TemperatureListener l = listenerRef.get();
                if (l != null) {
                    l.onTemperatureChanged(extraTemp, baseTemp);
                }
            }
        }
    }

    public boolean isExtraEnabled() {
        return false;
    }

    class PollTask implements Runnable {
        private List<AppStopItem> pendingItems = new ArrayList<>(1);

        private PollTask() {
        }

        /**
         * Copies the list under the lock so that apps are stopped without holding it.
         */
        private List<AppStopItem> takePending() {
            List<AppStopItem> ret = new ArrayList<>();
            synchronized (pendingItems) {
                ret.addAll(pendingItems);
            }
            return ret;
        }

        @Override
        public void run() {
            // Apps are stopped on the thread that runs the task; listeners are then called on the
            // main looper.
            forceStopApps(AppContext.get(), takePending());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });

            synchronized (pendingItems) {
                pendingItems.clear();
            }
        }
    }

    class UpdateTask implements Runnable {
        private boolean force;

        public UpdateTask(boolean force) {
            this.force = force;
        }

        @Override
        public void run() {
            // The reading is taken on the task's thread, and the final local is captured for the
            // posted callback.
            final TemperatureReading reading = buildReading();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (WeakReference<TemperatureListener> ref : listeners) {
                            TemperatureListener l = ref.get();
                            if (l != null) {
                                l.onTemperatureReading(reading);
                            }
                        }

                        // Cleared on the main thread after every live listener has been called.
                        updating = false;
                    }
                }
            });
        }
    }

}

/*
 * Pairs each background job with a callback. scanProcesses starts a new thread per call, while the
 * two temperature loaders share TaskExecutor. Each job finishes its work first, then posts a
 * runnable that checks the callback for null, so the work runs even when no callback is given.
 * Temperatures are read only after TemperatureManager refreshes the sensor. Process lists are
 * built by collectProcessInfos from RunningAppScanner and AppInfoCache.
 */
package ralsano;

import com.galneto.ralsano.RalsaNoApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Scans and temperature reads run off the calling thread. Results come back through
 * RalsaNoApp.post.
 */
public class CoolerTaskRunner {
    public interface TemperatureCallback {
        void onTemperatureLoaded(int temperature, float load);
    }

    public interface SensorCallback {
        void onSensorReady(int temperature);
    }

    public interface ProcessListCallback {
        void onProcessesLoaded(List<ProcessCleaner.ProcessScore> processes);
    }

    /**
     * Defaults to leaving out system processes.
     */
    public static void scanProcesses(ProcessListCallback callback) {
        scanProcesses(callback, true);
    }

    public static void scanProcesses(final ProcessListCallback callback, final boolean noSystem) {
        (new Thread(new Runnable() {
            public void run() {
                final List<ProcessCleaner.ProcessScore> processes = CoolerTaskRunner.collectProcessInfos(noSystem);
                RalsaNoApp.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onProcessesLoaded(processes);
                        }

                    }
                });
            }
        })).start();
    }

    public static void loadTemperature(final CoolerTaskRunner.TemperatureCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                TemperatureManager.getInstance().refreshTemperature();
                // The cast truncates, so a reading of 36.8 is delivered as 36.
                final int temperature = (int) TemperatureManager.getInstance().getTemperature();
                // Load is read right after the temperature on the same worker, so both values come
                // from one pass.
                final float loadAverage = CpuLoadReader.getLoad();
                RalsaNoApp.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onTemperatureLoaded(temperature, loadAverage);
                        }

                    }
                });
            }
        });
    }

    public static void loadSensorTemperature(final CoolerTaskRunner.SensorCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // Same refresh-then-read order as loadTemperature, without the load average.
                TemperatureManager.getInstance().refreshTemperature();
                final int temperature = (int) TemperatureManager.getInstance().getTemperature();
                RalsaNoApp.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onSensorReady(temperature);
                        }

                    }
                });
            }
        });
    }

    /**
     * Returns an empty list, never null, when the scanner yields null or nothing. Processes whose
     * package has no cached AppInfo are skipped. Each entry starts checked, with percent and grade
     * left at 0.
     */
    public static List<ProcessCleaner.ProcessScore> collectProcessInfos(boolean filterSystem) {
        List<ProcessCleaner.ProcessScore> appList = new ArrayList<>();
        List<RunningProcess> processes = RunningAppScanner.getRunningProcesses(filterSystem);
        if (processes != null && processes.size() != 0) {
            Iterator<RunningProcess> i = processes.iterator();

            while (i.hasNext()) {
                AppInfo appInfo = AppInfoCache.getAppInfo(i.next().packageName);
                if (appInfo != null) {
                    ProcessCleaner.ProcessScore appScore = new ProcessCleaner.ProcessScore();
                    appScore.appInfo = appInfo;
                    appScore.checked = true;
                    appList.add(appScore);
                }
            }
        }

        return appList;
    }
}

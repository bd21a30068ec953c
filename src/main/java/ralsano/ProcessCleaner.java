/*
 * Helpers for the cooling screen. It derives a clean-state code from the last clean time, computes
 * target temperatures in tenths of a degree and produces a randomized display temperature.
 * killProcesses ends the packages of the chosen ProcessScore entries on a new thread.
 */
package ralsano;

import android.app.ActivityManager;
import android.content.Context;

import com.galneto.ralsano.RalsaNoApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ProcessCleaner {
    /**
     * Packages put here by killApp with recheck are removed again 60 seconds later.
     */
    private static Set<String> protectedPackages = new HashSet();
    private static ProcessCleaner instance;
    private Context context;

    public static ProcessCleaner getInstance() {
        if (instance == null) {
            instance = new ProcessCleaner();
        }

        return instance;
    }

    private ProcessCleaner() {
        this.context = RalsaNoApp.getInstance();
    }

    /**
     * Returns 4 when the last clean was under five minutes ago, else 1 if AdStateStore says a
     * clean is needed, else 3. A last clean time in the future makes elapsed non-positive and
     * skips the first branch.
     */
    public int getLastCleanState() {
        long elapsed = System.currentTimeMillis() - AdStateStore.getLastCleanTime();
        if (elapsed > 0 && elapsed <= 5 * 60 * 1000) {
            return 4;
        }

        if (AdStateStore.needsClean()) {
            return 1;
        }

        return 3;
    }

    /**
     * The result is in tenths. Dynamic mode caps anything above 40 to 37, so 45 gives 370;
     * otherwise anything below 40 is raised to 41, so 38 gives 410. Exactly 40 stays 400 in both
     * modes.
     */
    public int getTargetTemperature(boolean dynamic) {
        int targetDegree = (int) TemperatureManager.getInstance().getTemperature();
        if (dynamic) {
            if (targetDegree > 40) {
                targetDegree = 37;
            }
        } else {
            if (targetDegree < 40) {
                targetDegree = 41;
            }
        }

        return targetDegree * 10;
    }

    public static class ProcessScore implements Comparable {
        public AppInfo appInfo;
        public int percent;
        public boolean checked;
        public int grade;

        /**
         * The cast means comparing against any other type throws ClassCastException.
         */
        public int compareTo(Object object) {
            ProcessScore target = (ProcessScore) object;
            return this.compareByPercent(target);
        }

        public int compareByPercent(ProcessScore target) {
            int val1 = this.percent;
            int val2 = target.percent;
            // Higher percent sorts first, so sorting a list puts the largest entries at the front.
            return val1 > val2 ? -1 : (val1 == val2 ? 0 : 1);
        }

        public String toString() {
            return "appInfo.pkgName:" + this.appInfo.pkgName + " percent:" + this.percent + " isCheck:" + this.checked + " grade:" + this.grade;
        }
    }

    public static class UsageHistory {
        public List<Double> values;
        public List<Long> timestamps;
    }

    public void killProcesses(List<ProcessCleaner.ProcessScore> processScores) {
        if (processScores != null && !processScores.isEmpty()) {
            // Names are copied on the calling thread, so later changes to the scores do not reach
            // the kill thread; null names are dropped.
            final List<String> packageNames = new ArrayList<>();
            Iterator<ProcessCleaner.ProcessScore> iterator = processScores.iterator();

            while (iterator.hasNext()) {
                String pkgName = iterator.next().appInfo.pkgName;
                if (pkgName != null) {
                    packageNames.add(pkgName);
                }
            }

            // 后台杀应用
            new Thread(new Runnable() {
                public void run() {
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    Iterator<String> iterator = packageNames.iterator();

                    while (iterator.hasNext()) {
                        // recheck is false here, so these kills never touch protectedPackages.
                        killApp(manager, iterator.next(), false);
                    }
                }
            }).start();
        }
    }

    private void killApp(ActivityManager manager, String packageName, boolean recheck) {
        manager.killBackgroundProcesses(packageName);
        if (recheck) {
            protectedPackages.add(packageName);
            RalsaNoApp.postDelayed(new Runnable() {
                public void run() {
                    protectedPackages.remove(packageName);
                }
            }, 60000L);
        }

    }

    /**
     * Adds an offset in [-3, 3) and truncates toward zero. The result is then kept on the same
     * side of 40 as the input and at least 0. For example, 41 with -2.5 gives 38, raised to 40; 38
     * with +2.4 gives 40, lowered to 39.
     */
    public static int randomizeTemperature(int coreTemp) {
        int randomDegree = (int) ((double) coreTemp + Math.random() * 6.0 - 3.0);
        if (coreTemp >= 40 && randomDegree < 40) {
            randomDegree = 40;
        } else if (coreTemp < 40 && randomDegree >= 40) {
            randomDegree = 39;
        } else if (randomDegree < 0) {
            randomDegree = 0;
        }

        return randomDegree;
    }
}

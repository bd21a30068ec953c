/*
 * Builds a list of running user apps, one entry per package, from the activity manager's running
 * processes and, from Lollipop on, its started services. A package is left out when ProcessHelper
 * deems it a non-user process, WhitelistManager lists it, ProcessHelper gives it type 1, or its
 * entry ends up with no AppItem. Each entry gathers every pid seen for its package, and the list
 * is sorted with processComparator. This app's own package is skipped in the process pass but can
 * be added by the service pass, marked not killable.
 */
package ralsano;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.galneto.ralsano.RalsaNoApp;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RunningAppScanner {

    /**
     * Orders by name length first and then alphabetically, so "ab" comes before "abc" and "abc"
     * before "abd". If either side is null, the result is -1.
     */
    public static Comparator<RunningProcess> processComparator = new Comparator<RunningProcess>() {

        @Override
        public int compare(RunningProcess lhs, RunningProcess rhs) {
            if (lhs == null || rhs == null) {
                return -1;
            }
            if (lhs.name.length() > rhs.name.length()) {
                return 1;
            } else if (lhs.name.length() < rhs.name.length()) {
                return -1;
            } else {
                int ret = lhs.name.compareTo(rhs.name);
                if (ret > 0) {
                    return 1;
                } else if (ret < 0) {
                    return -1;
                } else if (ret == 0) {
                    return 0;
                }
            }
            return 0;
        }
    };


    /**
     * 返回当前正在运行的进程信息
     *
     * @param fetchDetail 是否保留应用详情
     */
    public static List<RunningProcess> getRunningProcesses(boolean fetchDetail) {
        Context appContext = RalsaNoApp.getInstance().getApplicationContext();
        ActivityManager am = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        Map<String, RunningProcess> processes = new HashMap<String, RunningProcess>();

        final ProcessHelper helper = ProcessHelper.getInstance(appContext);
        // The helper is loaded once, before any getAppType or loadState call in the two passes
        // below.
        helper.load();

        SystemClock.elapsedRealtime();
        List<ActivityManager.RunningAppProcessInfo> taskInfoList = am.getRunningAppProcesses();
        if (taskInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo task : taskInfoList) {
                String packageName = ProcessHelper.getPackageName(task);
                if (ProcessHelper.isUserProcess(packageName, task.uid)
                        && !WhitelistManager.getInstance(appContext).isWhitelisted(packageName)
                        && helper.getAppType(packageName) != 1) {
                    // The map is keyed by package name, so several processes of one package merge
                    // into a single entry holding several pids.
                    RunningProcess deluxeProcess = processes.get(packageName);
                    if (deluxeProcess == null) {
                        deluxeProcess = new RunningProcess();
                        AppItem item = AppManager.getAppItem(packageName);
                        deluxeProcess.bindProcess(item, task);
                        // Such an entry never reaches the map, so a later process of the same
                        // package builds it and drops it again.
                        if (deluxeProcess.appItem == null) {//package没有安装上
                            continue;
                        }
                        deluxeProcess.loadState(helper);
                        // This check comes after loadState and only prevents putting the entry in
                        // the map, so this app's own package is absent after the process pass.
                        if (AppConstants.PACKAGE_NAME.equals(packageName)) {
                            continue;
                        }
                        // The AppItem is cleared only after bindProcess and loadState have run.
                        if (!fetchDetail) {
                            deluxeProcess.appItem = null;
                        }
                        processes.put(packageName, deluxeProcess);
                    }
                    // Runs for new and existing entries alike, collecting every pid of the
                    // package.
                    deluxeProcess.addPid(task.pid);

                }
            }
        }
        /** 扫描服务 **/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Asks for at most 100 services.
            List<ActivityManager.RunningServiceInfo> serviceInfoList = am.getRunningServices(100);
            if (serviceInfoList != null) {
                for (ActivityManager.RunningServiceInfo task : serviceInfoList) {
                    // Only started services that are not restarting count.
                    if (!(task.started && task.restarting <= 0)) {
                        continue;
                    }
                    String packageName = task.service.getPackageName();
                    RunningProcess deluxeProcess = processes.get(packageName);
                    // A service whose package already has an entry only adds its pid; the user,
                    // whitelist and type checks apply only when a new entry is created.
                    if (deluxeProcess == null) {
                        if (ProcessHelper.isUserProcess(packageName, task.uid) &&
                                !WhitelistManager.getInstance(appContext).isWhitelisted(packageName)
                                && helper.getAppType(packageName)
                                != 1) {
                            deluxeProcess = new
                                    RunningProcess();
                            AppItem item = AppManager.getAppItem(packageName);
                            deluxeProcess.bindService(item, task);
                            if (deluxeProcess.appItem == null) {//package没有安装上
                                continue;
                            }
                            deluxeProcess.loadState(helper);
                            if (AppConstants.PACKAGE_NAME.equals(packageName)) {
                                // Here the own package is kept but flagged as this app, not
                                // killable and kept alive, unlike the process pass, which skips
                                // it.
                                deluxeProcess.killable = false;
                                deluxeProcess.isOwnApp = true;
                                deluxeProcess.keepAlive = true;
                            }
                            if (!fetchDetail) {
                                deluxeProcess.appItem = null;
                            }

                            processes.put(packageName,
                                    deluxeProcess);
                            // The pid is checked before adding, so a pid shared by several
                            // services is listed once.
                            if (!deluxeProcess.pids.contains(task.pid)) {
                                deluxeProcess.pids.add(task.pid);
                            }
                        }
                    } else {
                        if (!deluxeProcess.pids.contains(task.pid)) {
                            deluxeProcess.pids.add(task.pid);
                        }
                    }

                }
            }
        }

        // 排序
        final List<RunningProcess> runnings = new LinkedList<RunningProcess>(
                processes.values());
        Collections.sort(runnings, processComparator);
        return runnings;
    }


}

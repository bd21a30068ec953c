/*
 * Collects one package's processes and services from a running-process scan. bindProcess or
 * bindService fills the names from the system record, loadState then decides from the package
 * whether it may be killed, and addPid gathers process ids without repeats.
 */
package ralsano;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One package's running processes and services, as the scan merges them.
 */
public class RunningProcess {
    public String name;
    public String packageName;
    /** Null when the package is not installed. */
    public AppItem appItem;
    public List<Integer> pids = new ArrayList<>();
    public boolean killable = true;
    public boolean isOwnApp;
    public boolean keepAlive;

    public void bindProcess(AppItem item, ActivityManager.RunningAppProcessInfo info) {
        name = info.processName;
        packageName = ProcessHelper.getPackageName(info);
        bind(item);
    }

    public void bindService(AppItem item, ActivityManager.RunningServiceInfo info) {
        name = info.process;
        packageName = info.service.getPackageName();
        bind(item);
    }

    private void bind(AppItem item) {
        // A package that is not installed keeps no AppItem, even when an item was passed in.
        appItem = item != null && item.isInstalled() ? item : null;
    }

    /** Own app and apps the app-control table keeps (type 2) are kept alive and not killed. */
    public void loadState(ProcessHelper helper) {
        isOwnApp = AppConstants.PACKAGE_NAME.equals(packageName);
        // This check reads packageName, so a bind method must run before loadState.
        keepAlive = isOwnApp || helper.getAppType(packageName) == ProcessHelper.TYPE_KEEP_ALIVE;
        killable = !keepAlive;
    }

    public void addPid(int pid) {
        // The duplicate check lets the same pid arrive from both a process record and a service
        // record.
        if (!pids.contains(pid)) {
            pids.add(pid);
        }
    }
}

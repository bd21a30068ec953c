package com.dl.shell.scenerydispatcher.trigger;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import ralsano.AdConfig;
import ralsano.CleanPrefs;
import ralsano.SceneBase;

/**
 * A Wi-Fi network joined raises "scenery_netsafe". The period restart alarm starts the period
 * task again; the period check alarm raises "scenery_disk_usage" and "scenery_memoryusage" when
 * storage or memory is USAGE_ALERT percent full or more.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final int USAGE_ALERT = 80;

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The sticky broadcast handed over at registration is the current state, not a join.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (!isInitialStickyBroadcast() && info != null && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_WIFI) {
                SceneBase.dispatch("scenery_netsafe", new Bundle());
            }
        } else if ((context.getPackageName() + "_action_scene_periodtask_restart").equals(action)) {
            AdConfig.savePeriod(context, 0);
            PeriodTrigger.getInstance().start();
        } else if ((context.getPackageName() + "_action_scene_periodtask").equals(action)) {
            checkDisk(context);
            checkMemory(context);
        }
    }

    private void checkDisk(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long used = stat.getTotalBytes() - stat.getAvailableBytes();
        if (stat.getTotalBytes() > 0 && used * 100 / stat.getTotalBytes() >= USAGE_ALERT) {
            Bundle extra = new Bundle();
            extra.putLong("scenery_extra_disk_usage_size", used);
            extra.putLong("scenery_extra_disk_usage_day", System.currentTimeMillis() - lastCleanTime(context));
            SceneBase.dispatch("scenery_disk_usage", extra);
        }
    }

    /** The last trash clean, or the install when there was none. */
    private long lastCleanTime(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return Math.max(CleanPrefs.getLastCleanTime(), installed);
        } catch (PackageManager.NameNotFoundException e) {
            return CleanPrefs.getLastCleanTime();
        }
    }

    private void checkMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        if (info.totalMem > 0 && (info.totalMem - info.availMem) * 100 / info.totalMem >= USAGE_ALERT) {
            Bundle extra = new Bundle();
            extra.putInt("scenery_extra_memorypercent", (int) ((info.totalMem - info.availMem) * 100 / info.totalMem));
            SceneBase.dispatch("scenery_memoryusage", extra);
        }
    }
}

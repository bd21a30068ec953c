package com.dl.shell.scenerydispatcher.trigger;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import ralsano.AppContext;
import ralsano.SceneBase;

/**
 * Polls every INTERVAL while started (the screen is on): the device temperature for
 * "scenery_phonetemperture", and the app in front, whose leaving raises "scenery_switch_app".
 */
public class PeriodTrigger implements Runnable {
    private static final long INTERVAL = 60 * 1000L;
    private static PeriodTrigger instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String foreground;

    public static synchronized PeriodTrigger getInstance() {
        if (instance == null) {
            instance = new PeriodTrigger();
        }
        return instance;
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        SceneBase.dispatch("scenery_phonetemperture", new Bundle());
        String top = foregroundApp(AppContext.get());
        if (foreground != null && !foreground.equals(top)) {
            Bundle extra = new Bundle();
            extra.putString("scener_extra_switchapp_exit_pkgname", foreground);
            SceneBase.dispatch("scenery_switch_app", extra);
        }
        foreground = top;
        handler.postDelayed(this, INTERVAL);
    }

    /** The app last brought to the front (from the usage events from 5.1 on); null if unknown. */
    @SuppressWarnings("deprecation")
    private String foregroundApp(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
        }
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usage.queryEvents(now - INTERVAL, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String top = foreground;
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }
}

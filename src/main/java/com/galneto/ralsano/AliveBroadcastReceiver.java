/*
 * Keeps a twelve-hour heartbeat going. Each time the receiver gets its own keepalive action, it
 * reports that the app is alive and schedules the same broadcast again half a day later, so each
 * matching delivery arms the next one.
 */
package com.galneto.ralsano;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ralsano.StatsReporter;

public class AliveBroadcastReceiver extends BroadcastReceiver {

    /**
     * Broadcast Action: This is your keepalive action.
     */
    static final String ACTION = "alarm_receiver";

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
            // Other actions are ignored and schedule nothing, so the chain continues only while
            // this action keeps arriving.
            if(ACTION.equals(intent.getAction())) {
                StatsReporter.reportAlive();
                final Intent alarmIntent = new Intent(context, AliveBroadcastReceiver.class);
                alarmIntent.setAction(ACTION);

                // Request code 0 with the same component and action yields the same PendingIntent
                // each time, so setting the alarm with it replaces any earlier alarm instead of
                // adding a second one.
                PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4或者4.4以上 确保Alarm会在指定时间触发
                    // From API 19, set() may be delayed and batched, so setExact is used there.
                    am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, alarmPendingIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, alarmPendingIntent);
                }
        }

    }

}

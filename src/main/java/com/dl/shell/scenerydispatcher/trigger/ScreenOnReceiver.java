package com.dl.shell.scenerydispatcher.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralsano.TriggerManager;

/**
 * The period task polls only while the screen is on: screen off stops it, screen on (or the
 * scenery restart action) schedules it again.
 */
public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            TriggerManager.getInstance().stopPeriodTask(context);
        } else {
            TriggerManager.getInstance().schedulePeriodTask(context);
        }
    }
}

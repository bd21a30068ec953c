/*
 * Broadcast receiver that tells the CpuGuardController singleton to dismiss its notification when
 * the intent carries the fixed delete action. Comparing from the literal side treats a null action
 * as no match.
 */
package com.galneto.ralsano.cpuguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralsano.CpuGuardController;

public class CpuNotifcationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("batterysaver.cleaner.speedbooster.phonecooler.cpuguard.CPU_NOTI_DELETE".equals(intent.getAction())) {
            CpuGuardController.getInstance().dismissNotification();
        }
    }
}

/*
 * scheduleDecay sets a repeating, inexact alarm that sends this receiver's action about once a
 * day. onReceive runs the decay in DictionaryFacilitator, then sends a local broadcast so that
 * in-process receivers of DictionaryUpdateReceiver.ACTION learn of the change.
 */
package com.android.inputmethod.latin.personalization;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.simeji.dictionary.manager.DictionaryUpdateReceiver;

import ralsano.DictionaryFacilitator;

/**
 * Once a day the counts of the user dictionaries are halved, so words typed long ago fade out of
 * the suggestions. scheduleDecay() schedules the alarm; the receiver does the decay and tells
 * the service.
 */
public class DictionaryDecayBroadcastReciever extends BroadcastReceiver {
    public static final String ACTION = "com.android.inputmethod.latin.personalization.DICT_DECAY";

    /**
     * Schedules the daily decay (an existing alarm is replaced, not doubled).
     */
    public static void scheduleDecay(Context context) {
        Intent intent = new Intent(context, DictionaryDecayBroadcastReciever.class).setAction(ACTION);
        // The same request code, intent and FLAG_UPDATE_CURRENT yield the same PendingIntent, and
        // AlarmManager replaces an alarm that has an equal PendingIntent. Newer Android versions
        // require FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // ELAPSED_REALTIME does not wake the device, so a due alarm waits until the device is
            // awake. The first run comes a day after scheduling.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (ACTION.equals(intent.getAction())) {
            DictionaryFacilitator.decayUserDictionaries(context);
            // LocalBroadcastManager reaches only receivers registered in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DictionaryUpdateReceiver.ACTION));
        }
    }
}

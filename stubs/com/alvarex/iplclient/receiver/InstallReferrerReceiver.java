package com.alvarex.iplclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the install-referrer SDK's receiver (its client, IPLLib, is not in the build): it
 * stores each Play install referrer broadcast's "referrer" extra, null too, in that SDK's own
 * preferences; nothing reads it and nothing is reported.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            context.getSharedPreferences("ipl_pref_storage", Context.MODE_PRIVATE).edit()
                    .putString("install_referrer", intent.getStringExtra("referrer")).apply();
        }
    }
}

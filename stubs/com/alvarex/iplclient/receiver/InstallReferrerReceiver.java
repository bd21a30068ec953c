package com.alvarex.iplclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the install-referrer SDK's receiver (its client, IPLLib, is not in the build): it
 * keeps the last Play install referrer it is given in that SDK's own preferences, where the SDK
 * would read it; nothing is reported.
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

/*
 * Passes every broadcast it receives, whatever its action, to the shared ScanManager's
 * network-changed handler.
 */
package com.galneto.ralsano.rammaster.trash.model.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralsano.ScanManager;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ScanManager.getInstance().onNetworkChanged();
    }
}

/*
 * Handles install referrer broadcasts. Every intent first goes to the library's
 * InstallReferrerReceiver. Then, for the Play Store referrer action with a non-empty referrer, the
 * referrer is reported and stored, and the user is marked organic only when it contains "organic".
 */
package com.galneto.ralsano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alvarex.iplclient.receiver.InstallReferrerReceiver;

import ralsano.AdStateStore;
import ralsano.ReportConfig;
import ralsano.StatsReporter;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new InstallReferrerReceiver().onReceive(context, intent);

        String action = intent.getAction();
        if (action != null && action.equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                StatsReporter.reportReferrer(referrer);
                AdStateStore.setReferrer(referrer);

                // The empty test repeats the outer one, so only the contains test decides. Both
                // branches store the flag in both places before the app refreshes its organic
                // state.
                if (!TextUtils.isEmpty(referrer) && !referrer.contains("organic")) {
                    AdStateStore.setOrganic(false);
                    ReportConfig.setOrganic(false);
                    RalsaNoApp.getInstance().updateOrganicUser();
                } else {
                    AdStateStore.setOrganic(true);
                    ReportConfig.setOrganic(true);
                    RalsaNoApp.getInstance().updateOrganicUser();
                }
            }
        }
    }
}

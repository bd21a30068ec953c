/*
 * Listens for connectivity changes on the application context and, on each one, starts a keyboard
 * image prefetch when Wi-Fi is connected and a full interval has passed since the stamp kept in
 * AutogifPrefs.
 */
package com.baidu.simeji.autogif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import ralsano.AutogifPrefs;
import ralsano.KeyboardImageLoader;
import ralsano.NetworkUtils;

/**
 * Preloads the GIF previews of the keyword list when Wi-Fi comes up, at most once a day, and
 * stamps the time in AutogifPrefs.
 */
public class PreloadReceiver extends BroadcastReceiver {

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, one day.
     */
    static final long PRELOAD_INTERVAL = 24 * 3600 * 1000L;

    /**
     * The application context the receiver was registered on; register compares against it under
     * the class lock.
     */
    private static Context sRegisteredOn;

    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        // Repeat calls for the same application return here, so only one receiver is ever
        // registered per application context.
        if (sRegisteredOn == app) {
            return;
        }
        app.registerReceiver(new PreloadReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sRegisteredOn = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis();
        if (NetworkUtils.isWifiConnected(context) && now - AutogifPrefs.getLastPreloadTime() >= PRELOAD_INTERVAL) {
            // The stamp is written before the prefetch starts, so further broadcasts within a day
            // are skipped. For example, a stamp at 08:00 skips a broadcast at 07:59 the next day
            // and lets one at 08:00 through.
            AutogifPrefs.setLastPreloadTime(now);
            KeyboardImageLoader.getInstance().prefetch();
        }
    }
}

/*
 * Runs a started service that registers itself with KeepAliveManager as the primary service when
 * created and asks the manager to promote to the foreground. The manager may stop it again. It
 * keeps the default onStartCommand and offers no binding.
 */
package com.baidu.simeji.alive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import ralsano.KeepAliveManager;

/**
 * Keep-alive before API 21, the primary service: once TempService runs too, KeepAliveManager
 * brings both to the foreground under one notification id and stops this one.
 */
public class WakeUpService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, WakeUpService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KeepAliveManager.getInstance().setPrimaryService(this);
        KeepAliveManager.getInstance().promoteToForeground();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the manager no longer holds this destroyed service.
        KeepAliveManager.getInstance().setPrimaryService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

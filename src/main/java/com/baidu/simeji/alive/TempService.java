/*
 * Runs a started service that registers itself with KeepAliveManager as the secondary service when
 * created and asks the manager to promote to the foreground. It unregisters when destroyed and
 * offers no binding. START_STICKY asks the system to recreate it after killing it, which runs
 * onCreate again.
 */
package com.baidu.simeji.alive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import ralsano.KeepAliveManager;

/**
 * Keep-alive before API 21, the secondary service that stays in the foreground.
 */
public class TempService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, TempService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KeepAliveManager.getInstance().setSecondaryService(this);
        KeepAliveManager.getInstance().promoteToForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the manager no longer holds this service once it is
        // gone.
        KeepAliveManager.getInstance().setSecondaryService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.galneto.ralsano;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import ralsano.AdStateStore;
import ralsano.ScreenSaverPrefs;
import ralsano.YLocalDispatcher;

public class RalsaNoApp extends Application {
    private static RalsaNoApp sInstance;
    private static Handler sHandler;

    public static RalsaNoApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Set first: static initialisers elsewhere (AppConstants, LockNotifyConfig) read the instance.
        sInstance = this;
        sHandler = new Handler(Looper.getMainLooper());
        super.onCreate();
        updateOrganicUser();
    }

    public static void post(Runnable r) {
        sHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        sHandler.postDelayed(r, delayMillis);
    }

    /** Same as {@link #postDelayed}: the name some callers use. */
    public static void a(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        sHandler.removeCallbacks(r);
    }

    /** Hands the stored organic flag (install referrer) on to the parts that decide by user type. */
    public void updateOrganicUser() {
        boolean organic = AdStateStore.isOrganic();
        YLocalDispatcher.setOrganicUser(organic);
        ScreenSaverPrefs.refreshScreenSaverState();
    }
}

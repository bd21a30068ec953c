package com.galneto.ralsano;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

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

    public void updateOrganicUser() {
    }
}

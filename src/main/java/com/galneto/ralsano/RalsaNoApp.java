package com.galneto.ralsano;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.simeji.IMEManager;

import ralsano.AdPlacementIds;
import ralsano.AdStateStore;
import ralsano.AppContext;
import ralsano.DeviceTemperatureSensor;
import ralsano.NotificationHelper;
import ralsano.ProcessUtils;
import ralsano.ScreenSaverPrefs;
import ralsano.TemperatureMonitor;
import ralsano.TemperatureSensor;
import ralsano.TriggerManager;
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
        // Before any temperature read: TemperatureManager takes the sensor from the registry.
        NotificationHelper.getInstance().register(TemperatureSensor.class, new DeviceTemperatureSensor());
        super.onCreate();
        // The keyboard part, in every process, before anything uses the keyboard's stores.
        IMEManager.InitConfig config = new IMEManager.InitConfig(this, false);
        config.versionCode = YLocalDispatcher.getVersionCode();
        config.buildType = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        config.channelId = getMetaData("Channel");
        IMEManager.getInstance().init(config);
        if (ProcessUtils.isMainProcess(this, null)) {
            // The scene pop-ups: their context and sid, the temperature they read, their triggers.
            AppContext.init(this, AdPlacementIds.DISPATCHER);
            TemperatureMonitor.getInstance().init();
            TriggerManager.getInstance().registerAll();
        }
        updateOrganicUser();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        IMEManager.getInstance().attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IMEManager.getInstance().onConfigurationChanged(newConfig);
    }

    private String getMetaData(String name) {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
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
        IMEManager.setIsOrganUser(this, organic);
        ScreenSaverPrefs.refreshScreenSaverState();
    }
}

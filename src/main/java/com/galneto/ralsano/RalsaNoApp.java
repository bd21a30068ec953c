/*
 * Application entry that wires up each process at startup. onCreate registers the temperature
 * sensor and initializes the keyboard manager in every process. Only in the main process does it
 * start the scene, trigger, config, guard and alarm parts. Each remote config key is bound to one
 * shared listener, configSink, which sends each JSON string to the store that parses it. A
 * main-looper Handler made in onCreate backs the static post helpers, so they can be called from
 * any thread, but only after onCreate has run.
 */
package com.galneto.ralsano;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.simeji.IMEManager;

import org.json.JSONException;
import org.json.JSONObject;

import ralsano.AdPlacementIds;
import ralsano.AdStateStore;
import ralsano.AdTransManager;
import ralsano.AppContext;
import ralsano.BadgeConfig;
import ralsano.CheckScheduler;
import ralsano.CpuGuardController;
import ralsano.DataPipe;
import ralsano.DeviceTemperatureSensor;
import ralsano.LocalDispatcherPrefs;
import ralsano.LockNotifyConfig;
import ralsano.LockScreenInfoItem;
import ralsano.ModuleRegistry;
import ralsano.ProcessUtils;
import ralsano.RemoteConfigParser;
import ralsano.SceneSwitchManager;
import ralsano.ScreenSaverPrefs;
import ralsano.ServerConfig;
import ralsano.ServiceLocator;
import ralsano.TemperatureMonitor;
import ralsano.TemperatureSensor;
import ralsano.TriggerManager;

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
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // posts them.
        sHandler = new Handler(Looper.getMainLooper());
        // Before any temperature read: TemperatureManager takes the sensor from the registry.
        ServiceLocator.getInstance().register(TemperatureSensor.class, new DeviceTemperatureSensor());
        super.onCreate();
        ServerConfig.initUrls();
        // The keyboard part, in every process, before anything uses the keyboard's stores.
        IMEManager.InitConfig config = new IMEManager.InitConfig(this, false);
        config.versionCode = LocalDispatcherPrefs.getVersionCode();
        // 1 when the installed app carries the debuggable flag, else 0.
        config.buildType = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        // Null when the manifest has no meta-data or no Channel entry (see getMetaData).
        config.channelId = getMetaData("Channel");
        IMEManager.getInstance().init(config);
        // The background parts, in the main process only.
        if (ProcessUtils.isMainProcess(this, null)) {
            // The scene pop-ups: their context and sid, the temperature they read, their triggers.
            AppContext.init(this, AdPlacementIds.DISPATCHER);
            TemperatureMonitor.getInstance().init();
            TriggerManager.getInstance().registerAll();
            AdTransManager.getInstance().registerLifecycleCallbacks();
            // Every key shares one listener and the switch in configSink picks the parser, so a
            // key added here also needs a case there, or its data is ignored.
            for (String key : CONFIG_KEYS) {
                DataPipe.registerDataPipe(key, configSink);
            }
            ModuleRegistry.getInstance(this).registerHandler(new LockScreenInfoItem(this));
            SceneSwitchManager.getInstance();
            CheckScheduler.scheduleCheck();
            CpuGuardController.getInstance().start();
            // armAliveAlarm first looks for an existing PendingIntent, so restarting the process
            // does not push a pending alarm further out.
            armAliveAlarm();
        }
        // Runs in every process and after IMEManager.init, since it hands the organic flag to the
        // keyboard manager.
        updateOrganicUser();
    }

    /** The remote configs the data pipe delivers, each under its own key, to the store that keeps it. */
    private static final String[] CONFIG_KEYS = {"screensaver", "ls_notify", "ls_exit", "ls_table", "badge", "ad_trans"};

    /**
     * One instance serves all keys; a key with no case below falls through the switch and is
     * ignored.
     */
    private static final DataPipe.DataPipeListener configSink = new DataPipe.DataPipeListener() {
        @Override
        public void onData(String key, String value) {
            switch (key) {
                case "screensaver":
                    RemoteConfigParser.parseConfig(value);
                    break;
                case "ls_notify":
                    LockNotifyConfig.parseNotifyJson(value);
                    break;
                case "ls_exit":
                    LockNotifyConfig.parseExitJson(value);
                    break;
                case "ls_table":
                    LockNotifyConfig.parseTableJson(value);
                    break;
                case "badge":
                    // Malformed JSON throws in the constructor before either setting is written,
                    // so the badge config stays as it was. A missing switch reads as false, the
                    // optBoolean default, and a missing interval_time keeps the current interval.
                    try {
                        JSONObject badge = new JSONObject(value);
                        BadgeConfig.setSwitch(badge.optBoolean("switch"));
                        BadgeConfig.setIntervalTime(badge.optLong("interval_time", BadgeConfig.getIntervalTime()));
                    } catch (JSONException e) {
                    }
                    break;
                case "ad_trans":
                    AdTransManager.getInstance().saveTransConfig(value);
                    break;
            }
        }
    };

    /** Arms the first alive alarm, 12 hours ahead, unless one is armed; each firing re-arms it. */
    private void armAliveAlarm() {
        Intent intent = new Intent(this, AliveBroadcastReceiver.class).setAction(AliveBroadcastReceiver.ACTION);
        // FLAG_NO_CREATE returns null only when no matching broadcast PendingIntent exists. Only
        // then is the alarm set, for now plus INTERVAL_HALF_DAY (43,200,000 ms), so repeated app
        // starts leave an existing one untouched.
        if (PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
                    PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the keyboard manager gets the base context
        // before its init call.
        IMEManager.getInstance().attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IMEManager.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Returns null when there is no meta-data bundle, no such key, or the package lookup fails.
     */
    private String getMetaData(String name) {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * sHandler is only assigned in onCreate; before that, these helpers throw
     * NullPointerException.
     */
    public static void post(Runnable r) {
        sHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        sHandler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        sHandler.removeCallbacks(r);
    }

    /** Hands the stored organic flag (install referrer) on to the parts that decide by user type. */
    public void updateOrganicUser() {
        // The flag is read once here, so all three consumers get the same value; call again after
        // the stored flag changes to keep them in step.
        boolean organic = AdStateStore.isOrganic();
        LocalDispatcherPrefs.setOrganicUser(organic);
        IMEManager.setIsOrganUser(this, organic);
        ScreenSaverPrefs.refreshScreenSaverState();
    }
}

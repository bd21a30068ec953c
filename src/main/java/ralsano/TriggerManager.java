/*
 * Registers the broadcast receivers and alarms that trigger scenes, and tears them down again.
 * registerAll wires battery, package, connectivity, screen and photo receivers to the application
 * context. It then either arms a one-shot restart alarm or starts PeriodTrigger, and also arms a
 * periodic-check alarm. Both alarm actions are prefixed with the package name, and registerAll
 * adds them to the network receiver's filter. unregisterAll removes the receivers only once per
 * registration and always stops PeriodTrigger.
 */
package ralsano;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.format.DateUtils;

import com.dl.shell.scenerydispatcher.trigger.BatteryInfoReceiver;
import com.dl.shell.scenerydispatcher.trigger.NetworkChangeReceiver;
import com.dl.shell.scenerydispatcher.trigger.PackageChangeReceiver;
import com.dl.shell.scenerydispatcher.trigger.PeriodTrigger;
import com.dl.shell.scenerydispatcher.trigger.ScreenOnReceiver;
import com.dl.shell.scenerydispatcher.trigger.TakenPhotoReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

public class TriggerManager {

    /**
     * Read once when the class loads, so later logger changes do not affect this class.
     */
    private static final boolean enabledLogging = SceneryLogger.isEnabled();

    private static TriggerManager instance = null;
    /**
     * Guards unregisterAll so that receivers are unregistered only after a registration, and never
     * twice.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);

    private BatteryInfoReceiver batteryReceiver;
    private PackageChangeReceiver packageReceiver;
    private NetworkChangeReceiver networkReceiver;
    private ScreenOnReceiver screenReceiver;
    private TakenPhotoReceiver photoReceiver;

    private TriggerManager() {
    }

    public static TriggerManager getInstance() {
        if (instance == null) {
            synchronized (TriggerManager.class) {
                if (instance == null) {
                    instance = new TriggerManager();
                }
            }
        }
        return instance;
    }

    public void registerAll() {
        Context context = AppContext.get();
        // battery updates
        batteryReceiver = new BatteryInfoReceiver();
        IntentFilter batFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery broadcasts are sticky, so registerReceiver returns the last battery intent at
        // once; it seeds the battery info before any update arrives.
        Intent current = context.registerReceiver(batteryReceiver, batFilter);
        if (current != null) {
            BatteryInfoReceiver.updateBatteryInfo(current);
        }

        // new package added and removed
        packageReceiver = new PackageChangeReceiver();
        IntentFilter appFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The package data scheme is required for package added and removed broadcasts to match
        // this filter.
        appFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, appFilter);
        registered.set(true);

        // ACTION_CONNECTIVITY_CHANGE
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter vNetworkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // add period task schedule action
        vNetworkFilter.addAction(context.getPackageName() + "_action_scene_periodtask_restart");
        vNetworkFilter.addAction(context.getPackageName() + "_action_scene_periodtask");
        context.registerReceiver(networkReceiver, vNetworkFilter);

        // ACTION_SCREEN_ON, ACTION_SCREEN_OFF
        screenReceiver = new ScreenOnReceiver();
        IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // add shell scenesdk restart receiver
        screenOnFilter.addAction(context.getPackageName() + "_action_scenerysdk_task_restart");
        context.registerReceiver(screenReceiver, screenOnFilter);

        photoReceiver = new TakenPhotoReceiver();
        IntentFilter takenPhotoFilter = new IntentFilter();
        takenPhotoFilter.addAction("com.android.camera.NEW_PICTURE");
        takenPhotoFilter.addAction("android.hardware.action.NEW_PICTURE");
        // If the MIME type is rejected, the exception is swallowed and the filter is registered
        // without a data type.
        try {
            takenPhotoFilter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
        }
        context.registerReceiver(photoReceiver, takenPhotoFilter);

        schedulePeriodTask(context);
        // Six hours is 21,600,000 ms; this interval is only used below KitKat.
        schedulePeriodCheck(context, AlarmManager.INTERVAL_HOUR * 6);
    }

    public void schedulePeriodTask(Context context) {
        // A stored period above zero is treated as an absolute wall-clock time for the restart
        // alarm; zero or less starts PeriodTrigger right away.
        long restartTime = AdConfig.getPeriod(context);
        if (restartTime > 0) {
            schedulePeriodRestart(context, restartTime);
        } else {
            PeriodTrigger.getInstance().start();
        }
    }

    public void unregisterAll() {
        Context context = AppContext.get();
        // getAndSet(false) makes a second call skip unregistering, which avoids the
        // IllegalArgumentException Android throws for a receiver that is not registered.
        if (registered.getAndSet(false)) {
            if (batteryReceiver != null) {
                context.unregisterReceiver(batteryReceiver);
            }

            if (packageReceiver != null) {
                context.unregisterReceiver(packageReceiver);
            }

            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
            }
            if (photoReceiver != null) {
                context.unregisterReceiver(photoReceiver);
                photoReceiver = null;
            }
            if (screenReceiver != null) {
                context.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        }
        // Runs even when nothing was registered.
        stopPeriodTask(context);
    }

    public void stopPeriodTask(Context context) {
        PeriodTrigger.getInstance().stop();
    }

    public void schedulePeriodRestart(Context context, long triggerAtMillis) {
        PendingIntent pendingChecker = PendingIntent.getBroadcast(context, 0,
                new Intent(context.getPackageName() + "_action_scene_periodtask_restart"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Cancelling first, with request code 0 and FLAG_UPDATE_CURRENT, keeps at most one restart
        // alarm pending. A time already in the past fires at once.
        alarmManager.cancel(pendingChecker);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingChecker);
        if (enabledLogging) {
            SceneryLogger.debug("ShellScene", "周期性检测任务将重启于 = " +
                    DateUtils.getRelativeTimeSpanString(context, triggerAtMillis));
        }
        AdConfig.savePeriod(context, triggerAtMillis);
    }

    /**
     * set the period check alarm
     */
    public void schedulePeriodCheck(Context context, long interval) {
        try {
            // Request code 1 keeps this PendingIntent apart from the restart one.
            PendingIntent pendingChecker = PendingIntent.getBroadcast(context, 1,
                    new Intent(context.getPackageName() + "_action_scene_periodtask"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingChecker);

            // From KitKat on, setWindow with length 0 fires once, 10 seconds from now, and
            // interval is unused. Older versions repeat every interval after the same 10-second
            // delay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 10 * 1000,
                        0, pendingChecker);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 10 * 1000,
                        interval, pendingChecker);
            }
        } catch (Exception e) {
            // Any exception is only printed; nothing is rethrown to registerAll.
            e.printStackTrace();
        }
    }
}

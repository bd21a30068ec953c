/*
 * Decides when to show the lock screen guide, either as a notification or as a dialog activity.
 * Each path checks the ad and game-mode state from ModuleRegistry, then a switch, cool-downs, and
 * per-day and total caps from LockNotifyConfig, against counters and timestamps kept in
 * AdStateStore. Hour values from the config are multiplied by DateUtils.HOUR_IN_MILLIS before
 * being compared with millisecond times. Each path records its own time and counts when it shows,
 * and each one refuses to run within 30 minutes of the other's last showing.
 * canShowGuideNotification only reports on the exit-prompt gates and records nothing.
 */
package ralsano;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.module.screensaver.LockScreenSettingActivity;
import com.galneto.ralsano.module.screensaver.guide.CommonFragmentActivity;
import com.lemon.sweetcandy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏引导提醒类
 */
public class LockScreenGuideHelper {

    /**
     * Returns true only when no ad is showing, game mode is off, the exit switch is on, more than
     * getExitInterTime hours have passed since the last lock screen prompt, and both the daily and
     * total prompt counts are below their limits.
     */
    public static boolean canShowGuideNotification(long now) {

        if (ModuleRegistry.getInstance(RalsaNoApp.getInstance().getApplicationContext())
                .isAdShowing()) {
            return false;
        }
        if (ModuleRegistry.getInstance(RalsaNoApp.getInstance().getApplicationContext())
                .isGameModeOn()) {
            return false;
        }
        if (!LockNotifyConfig.isExitSwitchOn()) {
            return false;
        }
        // 冷却时间
        long coolTime = LockNotifyConfig.getExitInterTime();
        // Math.abs treats the gap as a distance, so a stored time ahead of the clock also blocks.
        // With a cool time of 2 hours, a prompt 90 minutes ago blocks, because 5,400,000 is at
        // most 7,200,000.
        if (Math.abs(now - AdStateStore.getLastLockScreenPromptTime()) <= coolTime * DateUtils.HOUR_IN_MILLIS) {
            return false;
        }
        if (AdStateStore.getLockScreenPromptDayCount(now) >= LockNotifyConfig.getExitDayNum()) {
            return false;
        }
        if (AdStateStore.getLockScreenPromptTotalCount() >= LockNotifyConfig.getExitTotalNum()) {
            return false;
        }

        return true;
    }

    /**
     * 尝试显示引导通知栏
     */
    public static void tryShowGuideNotification() {
        // now is read once, so every gate in this call and the time stored by
        // showGuideNotification use the same value.
        final long now = System.currentTimeMillis();
        long firstInstallTime = AdStateStore.getFirstInstallTime();
        // The stored total is compared with getNoTotNum below, then incremented and passed to
        // showGuideNotification.
        int totalCount = AdStateStore.getGuideNotificationCount();

        if (ModuleRegistry.getInstance(RalsaNoApp.getInstance().getApplicationContext())
                .isAdShowing()) {
            return;
        }

        if (ModuleRegistry.getInstance(RalsaNoApp.getInstance().getApplicationContext())
                .isGameModeOn()) {
            return;
        }

        if (!LockNotifyConfig.isNoSwitchOn()) {
            return;
        }

        // 冷却时间
        long coolTime = LockNotifyConfig.getNoProTime();
        // The first cooldown is measured from the install time, which tryShowGuideActivity also
        // reads. The second is measured from the last guide notification.
        if (Math.abs(now - firstInstallTime) <= (coolTime * DateUtils.HOUR_IN_MILLIS)) {
            return;
        }
        // 弹出通知栏的时间间隔
        coolTime = LockNotifyConfig.getNoInTime();

        // All three conditions must hold: more than getNoInTime hours since the last guide
        // notification, today's count below getNoDayNum, and the total below getNoTotNum. With
        // getNoTotNum at 3 and two notifications already shown, a third still shows.
        if (Math.abs(now - AdStateStore.getLastGuideNotificationTime()) > (coolTime * DateUtils.HOUR_IN_MILLIS)
                && AdStateStore.getGuideNotificationDayCount(now) < LockNotifyConfig.getNoDayNum()
                && totalCount < LockNotifyConfig.getNoTotNum()) {
            // 与引导页面间隔 30 分钟
            if (now - AdStateStore.getLastGuideActivityTime() > 1800000L) {
                totalCount++;
                showGuideNotification(now, totalCount);
            }
        }
    }

    /**
     * 显示引导通知栏
     */
    @SuppressWarnings("deprecation")
    private static void showGuideNotification(final long now, final int totalCount) {
        Context ctx = RalsaNoApp.getInstance();
        NotificationManager manager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String title = ctx.getResources().getString(R.string.lock_screen_switch);
        String content = ctx.getResources().getString(R.string.swipe_setting_description);

        // 点击直接跳转至设置界面
        Intent i = new Intent(ctx, LockScreenSettingActivity.class);
        i.putExtra("extra_from", 1);
        // FLAG_CANCEL_CURRENT cancels an earlier matching pending intent, so the new one carries
        // this intent's extra_from value.
        PendingIntent intent = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        RemoteViews rv = new RemoteViews(
                ctx.getPackageName(), com.galneto.ralsano.R.layout.lock_screen_guide_notification);
        rv.setTextViewText(com.galneto.ralsano.R.id.bt_optimize_new,
                ctx.getString(com.galneto.ralsano.R.string.window_notify_start_txt));
        rv.setOnClickPendingIntent(com.galneto.ralsano.R.id.bt_optimize_new, intent);
        rv.setTextViewText(com.galneto.ralsano.R.id.ls_guide_notification_title, title);
        rv.setTextViewText(com.galneto.ralsano.R.id.ls_guide_notification_content, content);
        Notification notification = new Notification();

        rv.setImageViewResource(com.galneto.ralsano.R.id.ls_guide_notification_icon,
                com.galneto.ralsano.R.drawable.group_charge_notify);
        notification.icon = com.galneto.ralsano.R.drawable.group_charge_notify;
        notification.tickerText = title;

        // Auto-cancel removes the notification once its content intent is fired.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView = rv;

        notification.contentIntent = intent;

        // Any earlier notification with id 105 is cleared before the new one is posted under that
        // same id.
        manager.cancel(105);
        try {
            // 先计数：会有捕获异常的情况
            AdStateStore.recordGuideNotificationTime(now);
            AdStateStore.increaseGuideNotificationCount();
            AdStateStore.increaseGuideNotificationDayCount(now);
            // If notify throws a SecurityException, the time and counts above are already stored,
            // and both stats reports below are skipped.
            manager.notify(105, notification);
            JSONObject js = new JSONObject();
            try {
                js.put("lsngk", "lsngs");
                StatsReporter.reportJsonEvent("lsngk", js);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatsReporter.reportEvent(5);
        } catch (SecurityException e) {

        }
    }

    /**
     * 尝试展示引导 Activity
     *
     * @return 是否展示了引导
     */
    public static boolean tryShowGuideActivity(Context context) {
        final long now = System.currentTimeMillis();
        long firstInstallTime = AdStateStore.getFirstInstallTime();
        if (ModuleRegistry.getInstance(RalsaNoApp.getInstance().getApplicationContext())
                .isAdShowing()) {
            return false;
        }
        if (ModuleRegistry.getInstance(RalsaNoApp.getInstance().getApplicationContext())
                .isGameModeOn()) {
            return false;
        }

        // Unlike the notification path, this path also requires the system lock screen to be on.
        if (!LockScreenUtils.isSystemLockScreenOn(RalsaNoApp.getInstance().getApplicationContext())) {
            return false;
        }
        if (!LockNotifyConfig.isTableSwitchOn()) {
            return false;
        }
        // 冷却时间
        long coolTime = LockNotifyConfig.getTableProTime();
        // This shares the first install time with the notification path, so either guide is held
        // back by the same protect period.
        if (Math.abs(now - firstInstallTime) <= (coolTime * DateUtils.HOUR_IN_MILLIS)) {
            return false;
        }

        // 冷却时间
        coolTime = LockNotifyConfig.getTableInterTime();
        // The cool-down between guide activities is measured from the last guide activity.
        if (Math.abs(now - AdStateStore.getLastGuideActivityTime()) <= (coolTime * DateUtils.HOUR_IN_MILLIS)) {
            return false;
        }
        if (AdStateStore.getGuideActivityDayCount(now) >= LockNotifyConfig.getTableDayNum()) {
            return false;
        }

        if (AdStateStore.getGuideActivityCount() >= LockNotifyConfig.getTableTotNum()) {
            return false;
        }
        // There is no Math.abs here: a last notification time later than now gives a negative gap,
        // which is below 1800000 and also blocks.
        if (now - AdStateStore.getLastGuideNotificationTime() < 1800000L) {
            return false;
        }
        // The time and counts are recorded before startFragment is called, so this showing counts
        // toward the caps and the cool-down whatever the start does.
        AdStateStore.recordGuideActivityTime(now);
        AdStateStore.increaseGuideActivityCount();
        AdStateStore.increaseGuideActivityDayCount(now);

        CommonFragmentActivity.startFragment(context,
                LockScreenBackDialogFragment.class.getName(), true);
        JSONObject js = new JSONObject();
        try {
            js.put("lstgk", "lstgs");
            StatsReporter.reportJsonEvent("lstgk", js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatsReporter.reportEvent(4);
        return true;
    }

    /**
     * Only reports whether CommonFragmentActivity's dialog is on screen; it does not check which
     * fragment that dialog holds.
     */
    public static boolean isGuideActivityVisible() {
        return CommonFragmentActivity.isDialogVisible();
    }
}

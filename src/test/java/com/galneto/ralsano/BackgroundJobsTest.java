/*
 * Checks what starting the application sets going, using the app Robolectric builds for each test.
 * Alarms are found through the shadow alarm manager and fired by hand; receivers are driven with
 * broadcasts or pushed config through DataPipe.onData; the main looper is then idled or its clock
 * advanced so scheduled checks run. Notifications, badge broadcasts and StatsReporter's records
 * are read back. tearDown() resets the lock-screen configs and DataPipe's remembered values, since
 * both outlive a test and would reach the next application.
 */
package com.galneto.ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.galneto.ralsano.cpuguard.ui.CpuGuardActivity;
import com.galneto.ralsano.module.scene.SceneScreenSwitch;
import com.galneto.ralsano.module.scene.notificationui.SceneEmptyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ralsano.AdStateStore;
import ralsano.AdTransManager;
import ralsano.BadgeConfig;
import ralsano.CoolerEngineTest;
import ralsano.DataPipe;
import ralsano.GuideLimitPrefs;
import ralsano.LocalDispatcherPrefs;
import ralsano.LockNotifyConfig;
import ralsano.LockScreenInfoItem;
import ralsano.ModuleRegistry;
import ralsano.StatsReporter;
import ralsano.TaskExecutor;

/** What the app's start sets going: alarms, receivers, notifications, the badge and the config sinks. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private final RalsaNoApp app = RalsaNoApp.getInstance();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * The lock-screen guide configs outlive the test (LockNotifyConfig keeps the first app's store),
     * and so do the pushed values (DataPipe hands them to each later app).
     */
    @After
    public void tearDown() {
        // Switched-off values overwrite whatever a test pushed, with the table limits set back to
        // 6, 10, 2 and 6.
        LockNotifyConfig.parseNotifyJson("{\"switch\":false}");
        LockNotifyConfig.parseTableJson("{\"switch\":false,\"protect_time\":6,\"interval_time\":10,\"per_day_num\":2,\"total_num\":6}");
        // Emptying the remembered values keeps a later application from receiving this test's
        // pushed configs.
        ReflectionHelpers.<Map<?, ?>>getStaticField(DataPipe.class, "lastValues").clear();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Returns the scheduled alarm whose PendingIntent targets AliveBroadcastReceiver with its
     * ACTION, or null when none is armed.
     */
    private ShadowAlarmManager.ScheduledAlarm aliveAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AliveBroadcastReceiver.ACTION.equals(intent.getAction())
                    && AliveBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void startArmsTheAliveAlarmWhoseFiringReportsAliveAndArmsItAgain() {
        ShadowAlarmManager.ScheduledAlarm first = aliveAlarm();
        assertNotNull(first);
        // The first alarm is set more than 11 hours ahead of now.
        assertTrue(first.triggerAtTime > System.currentTimeMillis() + 11 * 3600000L);
        // The lock-screen info item is the first handler the module registry holds after start.
        assertTrue(ModuleRegistry.getInstance(app).getHandlers().get(0) instanceof LockScreenInfoItem);

        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(first);
        // Firing only sends the PendingIntent; idling runs the receiver, which reports "alive" and
        // arms the alarm again.
        idle(Duration.ZERO);

        assertTrue(StatsReporter.getReported().contains("alive"));
        assertNotNull(aliveAlarm());
    }

    private void referrer(String referrer) {
        // The Play Store install-referrer broadcast, carrying the referrer string as an extra.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        idle(Duration.ZERO);
    }

    @Test
    public void installReferrerMarksTheUserOrganicOrPaidEverywhereTheFlagIsRead() {
        // A cpc referrer marks the user paid in all three stores and is reported with "referrer="
        // in front.
        referrer("utm_source=ads&utm_medium=cpc");
        assertFalse(AdStateStore.isOrganic());
        assertFalse(LocalDispatcherPrefs.isOrganicUser());
        assertFalse(GuideLimitPrefs.getOrganicUser(app));
        assertTrue(StatsReporter.getReported().contains("referrer=utm_source=ads&utm_medium=cpc"));

        // A later organic referrer overrides the earlier one in every store.
        referrer("utm_source=google-play&utm_medium=organic");
        assertTrue(AdStateStore.isOrganic());
        assertTrue(LocalDispatcherPrefs.isOrganicUser());
        assertTrue(GuideLimitPrefs.getOrganicUser(app));
    }

    @Test
    public void aHotReadingPostsTheCpuGuardNotificationAndItsDeleteBroadcastDismissesIt() throws Exception {
        // 450 in tenths of a degree, read as 45 °C.
        CoolerEngineTest.setBatteryTemperature(450);
        // The monitor's first check, 20 minutes after start, reads 45 °C: over the default 40 °C.
        idle(Duration.ofMinutes(20));
        // Waits for the notification instead of checking right after idling.
        HomeActivityTest.waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification hot = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(hot.contentIntent).getSavedIntent();
        assertEquals(CpuGuardActivity.class.getName(), open.getComponent().getClassName());
        // Tapping opens CpuGuardActivity with the reading, 45, as "cur_temp".
        assertEquals(45, open.getIntExtra("cur_temp", -1));

        // Sending the delete PendingIntent and idling runs the receiver that removes the
        // notification.
        hot.deleteIntent.send();
        idle(Duration.ZERO);

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private static int lastBadgeCount(RalsaNoApp app) {
        // Scans sent broadcasts from newest to oldest so the latest badge count wins; -1 when none
        // was sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void notCoolingForTwelveHoursTurnsTheBadgeRedAndOpeningHomeClearsIt() throws Exception {
        // Pushing the badge config with its switch on lets the scheduled check turn the icon red.
        DataPipe.onData("badge", "{\"switch\":true}");
        // The badge check armed at start runs 20 minutes later; the phone was never cooled.
        idle(Duration.ofMinutes(20));
        HomeActivityTest.waitUntil(BadgeConfig::getIconIsRed);
        assertEquals(1, lastBadgeCount(app));

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Opening Home clears the red state and sends a badge count of 0.
        HomeActivityTest.waitUntil(() -> !BadgeConfig.getIconIsRed());
        assertEquals(0, lastBadgeCount(app));

        // Pausing Home hands work to TaskExecutor; a countdown task queued after it is awaited up
        // to 5 seconds, and a timeout does not fail the test.
        home.pause();
        final CountDownLatch idle = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(idle::countDown);
        idle.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void unlockingOffersTheGuideNotificationAndASceneReminderThatOpensHomeThroughTheTrampoline() throws Exception {
        Intent deleted = new Intent("duscene.action_noti_delete");
        // The scene module starts once a process: this test's application may need it again.
        if (!shadowOf(app).hasReceiverForIntent(deleted)) {
            SceneScreenSwitch.getInstance().start();
        }
        // Switching the lock-screen notify config on lets the unlock post the guide notification,
        // id 105.
        DataPipe.onData("ls_notify", "{\"switch\":true}");

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(Duration.ZERO);

        assertNotNull(shadowOf(notifications).getNotification(105));
        // The scene reminder is posted under id 108.
        Notification reminder = shadowOf(notifications).getNotification(108);
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        // The reminder opens an empty activity that starts Home and finishes itself.
        Activity trampoline = Robolectric.buildActivity(SceneEmptyActivity.class, tap).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(trampoline).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trampoline.isFinishing());

        // Dismissing the reminder is reported as "scene_noti_delete".
        reminder.deleteIntent.send();
        idle(Duration.ZERO);
        assertTrue(StatsReporter.getReported().contains("scene_noti_delete"));

        // Once in 12 hours: the next unlock brings no second reminder.
        notifications.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(Duration.ZERO);
        assertEquals(null, shadowOf(notifications).getNotification(108));
    }

    @Test
    public void pushedConfigsReachTheirStores() {
        // Organic users on this version get the lock screen.
        DataPipe.onData("screensaver", "{\"organ_switch_new\":true}");
        assertTrue(ModuleRegistry.getInstance(app).isLockScreenEnabled());

        // The table values pushed here reach LockNotifyConfig; total_num 4 is read back.
        DataPipe.onData("ls_table", "{\"switch\":true,\"protect_time\":1,\"interval_time\":2,\"per_day_num\":3,\"total_num\":4}");
        assertTrue(LockNotifyConfig.isTableSwitchOn());
        assertEquals(4, LockNotifyConfig.getTableTotNum());

        // The ad_trans config is kept as the raw JSON string it arrived as.
        DataPipe.onData("ad_trans", "{\"fbid_5\":\"x\"}");
        assertEquals("{\"fbid_5\":\"x\"}", AdTransManager.getInstance().getTransTargetJson());
    }
}

/*
 * Tests the setup guide with the system's side played by shadows. The first test walks the steps:
 * a settings screen registered for the enable intent, the enabled list set on the
 * InputMethodManager shadow, and the default keyboard written to Settings.Secure. The second
 * checks the notification and the reminder alarm left when the guide is quit unfinished, the third
 * the banner caption. keyboard is an InputMethodInfo naming the service in the app's package, so
 * its id is the one the guide compares against.
 */
package com.baidu.simeji.settings.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.settings.SettingActivity;
import com.simejikeyboard.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuidingForUserActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built by package, class name and label with no settings activity; the tests use only its id.
     */
    private final InputMethodInfo keyboard = new InputMethodInfo(app.getPackageName(),
            "com.baidu.simeji.SimejiIME", "Keyboard", null);

    @Test
    public void stepsOpenSystemSettingsThenPickerThenKeyboardSettings() {
        ResolveInfo systemSettings = new ResolveInfo();
        systemSettings.activityInfo = new ActivityInfo();
        systemSettings.activityInfo.packageName = "com.android.settings";
        systemSettings.activityInfo.name = "com.android.settings.InputMethodSettings";
        // Registers an activity for the enable intent so it resolves when the guide starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.settings.INPUT_METHOD_SETTINGS"), systemSettings);

        IMEManager.getInstance().startIMEGuide(app, IMEManager.ENTRY_HOME_SETING);
        // The guide is built from the intent startIMEGuide started, so it gets the entry extras
        // that call gave it.
        ActivityController<GuidingForUserActivity> controller = Robolectric.buildActivity(
                GuidingForUserActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        GuidingForUserActivity guide = controller.get();
        // Runs what the guide posted while starting.
        shadowOf(Looper.getMainLooper()).idle();

        // Step 1: the keyboard is not enabled, so only "enable" can be tapped; it opens the system settings.
        assertFalse(guide.findViewById(R.id.guide_step_two).isEnabled());
        guide.findViewById(R.id.guide_step_one).performClick();
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(guide).getNextStartedActivity().getAction());

        // The user enables the keyboard there: the guide, polling meanwhile, brings itself back.
        controller.pause().stop();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(keyboard));
        // 500 ms is long enough for the guide's polling to see the enabled keyboard and start
        // itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent back = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuidingForUserActivity.class.getName(), back.getComponent().getClassName());
        // Brings the guide back with the intent it started, as the system delivers it.
        controller.restart().newIntent(back).resume();

        // Step 2: "switch" can be tapped now and opens the input-method picker.
        assertTrue(guide.findViewById(R.id.guide_step_two).isEnabled());
        guide.findViewById(R.id.guide_step_two).performClick();
        assertEquals(app.getString(R.string.toast_select_inputmethod_tips), ShadowToast.getTextOfLatestToast());

        // The user picks this keyboard: back from the picker, the guide opens the keyboard settings.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard.getId());
        guide.onWindowFocusChanged(true);
        assertEquals(SettingActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // After the last step the guide is no longer needed.
        assertFalse(IMEManager.getInstance().needIMEGuide());
    }

    @Test
    public void leavingTheGuideUnfinishedNotifiesAndRemindsLater() {
        ActivityController<GuidingForUserActivity> controller = Robolectric.buildActivity(GuidingForUserActivity.class,
                new Intent(app, GuidingForUserActivity.class).putExtra("extra_entry", IMEManager.ENTRY_HOME_SETING)).setup();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        controller.get().onBackPressed();
        // The back press left a notification whose tap opens the guide with entry detail 2.
        assertEquals(2, openedDetail(shadowOf(notifications).getAllNotifications().get(0)));

        // Leaving arms the "not enabled" reminder 30 s ahead; when it fires, the reminder shows.
        controller.pause().stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // The reminder is told apart from other alarms by the action of its saved intent; the last
        // match is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.baidu.simeji.common.push.ACTION_SHOW_NOTIFICATION_NOT_ENABLE".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                reminder = alarm;
            }
        }
        // The trigger was set 30 s after scheduling and some time has passed since, so the delay
        // is at most 30000 ms, with 5 s of slack below.
        long delay = reminder.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(delay > 25000 && delay <= 30000);
        // Firing the alarm sends its pending intent; the idle runs what that posted, and the
        // list's first notification now opens detail 1.
        alarms.fireAlarm(reminder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, openedDetail(shadowOf(notifications).getAllNotifications().get(0)));
    }

    @Test
    public void theBannerCaptionNamesTheFirstPageShown() {
        GuidingForUserActivity guide = Robolectric.buildActivity(GuidingForUserActivity.class,
                new Intent(app, GuidingForUserActivity.class).putExtra("extra_entry", IMEManager.ENTRY_HOME_SETING)).setup().get();

        TextView caption = guide.findViewById(R.id.guide_text_below);
        // The caption shown first is the colourful-emoji page's.
        assertEquals(app.getString(R.string.keyboard_guide_colorful_emoji), caption.getText().toString());
    }

    /** The guide entry detail the notification's tap opens the guide with (entry 2). */
    private static int openedDetail(Notification notification) {
        // The guide activity and entry 2 are checked here for every notification; the detail is
        // returned for the caller to compare.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GuidingForUserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("extra_entry", -1));
        return opened.getIntExtra("extra_entry_detail", -1);
    }
}

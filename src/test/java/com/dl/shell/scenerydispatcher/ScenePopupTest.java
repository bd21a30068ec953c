/*
 * Drives each scene pop-up the way the device would raise it, by a broadcast or by advancing the
 * main looper's clock, then inspects what was launched. startedScene() takes the
 * ShellDialogActivity intent the scene started, open() builds that activity and dialog() reaches
 * the view whose texts and buttons the tests check. Clicks and closes are verified by reading
 * ReportStore back by command. Every broadcast or clock step must be followed by idling the main
 * looper, or receivers and delayed posts have not run yet when the test looks.
 */
package com.dl.shell.scenerydispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dl.shell.common.download.AdData;
import com.dl.shell.scenerydispatcher.ui.SeneryWindowMgr;
import com.dl.shell.scenerydispatcher.ui.ShellDialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import ralsano.AdDataCache;
import ralsano.AdStateStore;
import ralsano.CleanPrefs;
import ralsano.CoolerEngineTest;
import ralsano.ReportStore;
import ralsano.SceneReporter;

/** Scene pop-ups: what raises each scene, its dialog and window, their buttons and reports. */
@RunWith(RobolectricTestRunner.class)
public class ScenePopupTest {
    /**
     * The application of the running test, set again in setUp() because Robolectric builds a new
     * one per test.
     */
    private Context ctx;

    /** The window manager and the reporter keep the context of the test that made them. */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Clearing the cached singletons makes the next getInstance(ctx) build fresh ones bound to
        // this test's context, so no window or report from an earlier test leaks in.
        ReflectionHelpers.setStaticField(SeneryWindowMgr.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SceneReporter.class, "instance", null);
    }

    /**
     * Returns the reports stored under the given command; the checks below treat each entry as an
     * object whose payload sits under the key "0".
     */
    private JSONArray reports(String command) {
        ReportStore store = ReportStore.getInstance(ctx);
        store.init(0);
        return store.get(command);
    }

    private void broadcast(Intent intent) {
        ctx.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers, so
        // whatever activity or report they produce exists when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scene dialog started last, or null when none was. */
    private Intent startedScene() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start
        // and a second call with nothing new returns null, which the switched-off and daily-cap
        // checks rely on.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            assertEquals(ShellDialogActivity.class.getName(), started.getComponent().getClassName());
        }
        return started;
    }

    private static ShellDialogActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, so the dialog fragment is
        // attached and has a view by the time it is returned.
        return Robolectric.buildActivity(ShellDialogActivity.class, intent).setup().get();
    }

    private static View dialog(ShellDialogActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.dialog_content).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void fullBatteryStillPluggedShowsTheChargeDialog() {
        // A full battery still on AC power: level 100, plugged AC, status full.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));

        Intent scene = startedScene();
        assertEquals("scenery_charge", scene.getStringExtra("scenery_extra_name"));
        View dialog = dialog(open(scene));
        // The broadcast path sets no charge minutes, and the expected text is the charge string
        // formatted with 0.
        assertEquals(ctx.getString(R.string.scenery_charge_dialog_content, 0), text(dialog, R.id.dialog_content));
    }

    @Test
    public void hotReadingShowsThePhoneTemperatureDialogWithIt() {
        // A reading of 470 comes out as 47 in the scene's extra, so readings are in tenths of a
        // degree.
        CoolerEngineTest.setBatteryTemperature(470);
        // One minute of looper time lets the periodic temperature check run and start the scene.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        Intent scene = startedScene();
        assertEquals(47, scene.getIntExtra("scenery_extra_phonetemperature", 0));
        assertEquals(ctx.getString(R.string.shell_dlsdk_battery_phonetemp_content, "47"),
                text(dialog(open(scene)), R.id.dialog_content));
    }

    @Test
    public void fullStorageShowsTheDiskDialogWithTheDaysSinceTheLastTrashClean() {
        // 100 blocks in all with 12 free and 12 available, so 88 of 100 are used on the data
        // directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 12, 12);
        CleanPrefs.setLastCleanTime(System.currentTimeMillis() - 3 * 86400000L);
        // A cool-down just now frees no storage.
        AdStateStore.setLastCleanTime(System.currentTimeMillis());
        // The periodic task action is the package name followed by a fixed suffix, so it is built
        // from ctx.
        broadcast(new Intent(ctx.getPackageName() + "_action_scene_periodtask"));

        Intent scene = startedScene();
        assertEquals("scenery_disk_usage", scene.getStringExtra("scenery_extra_name"));
        assertEquals(3, scene.getLongExtra("scenery_extra_disk_usage_day", 0) / 86400000L);
    }

    @Test
    public void installShowsItsDialogAndAnInstallAfterItsClickIsRecorded() throws Exception {
        // Installing an unrelated package raises the install scene but records no install report
        // by itself.
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        ShellDialogActivity activity = open(startedScene());
        assertEquals("scenery_install", activity.getIntent().getStringExtra("scenery_extra_name"));
        assertEquals(0, reports("shell_scenery_sdk_install").length());

        // Clicking the dialog's button first is what makes the later install of the recommended
        // package count as a report.
        dialog(activity).findViewById(R.id.jump_to_google_play).performClick();
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.duapps.antivirus")));

        JSONArray installs = reports("shell_scenery_sdk_install");
        assertEquals(1, installs.length());
        // The one install report names the recommended package, the entry InstallEntry and the sid
        // 130005.
        JSONObject install = installs.getJSONObject(0).getJSONObject("0");
        assertEquals("com.duapps.antivirus", install.getString("adpkg"));
        assertEquals("InstallEntry", install.getString("entry"));
        assertEquals(130005, install.getInt("sid"));
    }

    @Test
    public void eachSceneOpensItsDialogWhoseButtonsReportAndFinish() throws Exception {
        // A ready ad creative for the flashlight scene, later found by the key built from the
        // scene name.
        AdData torch = new AdData();
        torch.description = "Dark here?";
        torch.buttonText = "Light";
        torch.clickUrl = "https://example.com/torch";
        // Written straight into AdDataCache's private map under "cloud.scenery_flashlight", the
        // same value the intent below passes as the recommend package for that scene.
        ReflectionHelpers.<Map<String, AdData>>getField(AdDataCache.getInstance(), "creatives").put("cloud.scenery_flashlight", torch);
        // Registering a launcher activity for this package lets the charge and sharp-drop scenes
        // open it directly, which is why their rows expect "com.daldato.dxbs.Main" rather than a
        // store link.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.daldato.dxbs");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.daldato.dxbs";
        app.activityInfo.name = "com.daldato.dxbs.Main";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(launcher, app);
        String download = ctx.getString(R.string.btn_download);
        // Each row holds the scene name, the expected dialog text, the button text and a substring
        // that must appear in the started activity's component or data.
        String[][] scenes = {
                {"scenery_flashlight", "Dark here?", "Light", "https://example.com/torch"},
                {"scenery_charge", ctx.getString(R.string.scenery_charge_dialog_content, 3), download, "com.daldato.dxbs.Main"},
                {"scenery_disk_usage", ctx.getString(R.string.scenery_disk_usage_dialog_content, "150", "2"), download, "id=com.daldato.optimizer.duplay"},
                {"scenery_uninstall", ctx.getString(R.string.shell_dlsdk_battery_uninstall_content), download, "id=com.daldato.optimizer.duplay"},
                {"scenery_take_photo", ctx.getString(R.string.scenery_take_photo_dialog_content), download, "id=cn.jingling.motu.photowonder"},
                {"scenery_install", ctx.getString(R.string.scenery_install_dialog_content), download, "id=com.duapps.antivirus"},
                {"scenery_switch_app", ctx.getString(R.string.scenery_switch_app_dialog_content_advanced), download, "id=com.duapps.antivirus"},
                {"scenery_battery_sharpdec", ctx.getString(R.string.shell_dlsdk_battery_sharpdec_content), download, "com.daldato.dxbs.Main"},
                {"scenery_memoryusage", ctx.getString(R.string.shell_dlsdk_battery_memory_content, "91%"), download, "id=com.daldato.optimizer.duplay"},
                {"scenery_phonetemperture", ctx.getString(R.string.shell_dlsdk_battery_phonetemp_content, "47"), download, "id=com.duapps.coolermaster.cpucooler"},
                {"scenery_netsafe", ctx.getString(R.string.shell_dlsdk_battery_netsafe_content), download, "id=com.daldato.optimizer.duplay"},
        };
        for (int i = 0; i < scenes.length; i++) {
            String name = scenes[i][0];
            // One intent carries every scene's extras and each scene reads its own: 180000 ms
            // gives the 3 in the charge text, 150 × 1024 × 1024 bytes gives "150", 2 × 86400000 ms
            // gives "2", and 91 gives "91%".
            Intent intent = new Intent(ctx, ShellDialogActivity.class).putExtra("scenery_extra_name", name)
                    .putExtra("scenery_extra_entry", "E").putExtra("scenery_extra_recommend_clound_package", "cloud." + name)
                    .putExtra("scenery_charge_extra_minutes", 180000L)
                    .putExtra("scenery_extra_disk_usage_size", 150 * 1024 * 1024L)
                    .putExtra("scenery_extra_disk_usage_day", 2 * 86400000L)
                    .putExtra("scenery_extra_memorypercent", 91).putExtra("scenery_extra_phonetemperature", 47);
            ShellDialogActivity activity = open(intent);
            View dialog = dialog(activity);
            assertEquals(name, scenes[i][1], text(dialog, R.id.dialog_content));
            assertEquals(name, scenes[i][2], text(dialog, R.id.install_btn_textview));

            dialog.findViewById(R.id.jump_to_google_play).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // Joining component and data string lets one check match either an activity class name
            // or an "id=" store parameter.
            assertTrue(name, (opened.getComponent() + " " + opened.getDataString()).contains(scenes[i][3]));
            // Click reports pile up across loop passes, so after the scene at index i there are i
            // + 1 of them.
            assertEquals(name, i + 1, reports("shell_scenery_sdk_click").length());
            assertTrue(name, activity.isFinishing());

            // A fresh activity is opened for the close path, since the click above finished the
            // first one.
            activity = open(intent);
            dialog(activity).findViewById(R.id.dialog_close).performClick();
            JSONArray closes = reports("duscenery_sdk_close");
            // The newest close report marks this scene with the key name + "_dialog" set to 1.
            assertEquals(1, closes.getJSONObject(closes.length() - 1).getInt(name + "_dialog"));
            assertTrue(name, activity.isFinishing());
        }
    }

    @Test
    public void sceneSwitchedOffOrPastItsDailyCapDoesNotShow() {
        Intent photo = new Intent("android.hardware.action.NEW_PICTURE").setType("image/jpeg");
        // The per-scene switch lives in the "scenery_config" preferences; commit() writes before
        // the broadcast, so the receiver reads the new value.
        ctx.getSharedPreferences("scenery_config", 0).edit().putBoolean("scenery_take_photo_switch", false).commit();
        broadcast(photo);
        assertNull(startedScene());

        ctx.getSharedPreferences("scenery_config", 0).edit().putBoolean("scenery_take_photo_switch", true).commit();
        // With the switch back on the same photo broadcast shows the scene once; the immediate
        // repeat shows nothing, having passed the daily cap.
        broadcast(photo);
        assertEquals("scenery_take_photo", startedScene().getStringExtra("scenery_extra_name"));
        broadcast(photo);
        assertNull(startedScene());
    }

    @Test
    public void overlayWindowShowsTheSceneAndItsButtonClosesIt() throws Exception {
        // Overlay permission is granted so the window path, not the dialog activity, is taken.
        ShadowSettings.setCanDrawOverlays(true);
        Bundle scene = new Bundle();
        scene.putString("scenery_extra_name", "scenery_memoryusage");
        scene.putInt("scenery_extra_memorypercent", 91);
        SeneryWindowMgr.getInstance(ctx).showSceneryWithWindow(scene);
        // 100 ms of looper time lets the window manager add the scene view, which is posted rather
        // than added at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The shadow window manager lists the views added to it, so the scene window is the first
        // of them.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(0);
        assertEquals(ctx.getString(R.string.shell_dlsdk_battery_memory_content, "91%"), text(window, R.id.dialog_content));
        window.findViewById(R.id.jump_to_google_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The memory scene's button reports the package com.daldato.optimizer.duplay as its first
        // click.
        assertEquals("com.daldato.optimizer.duplay", reports("shell_scenery_sdk_click").getJSONObject(0).getJSONObject("0").getString("adpkg"));
        // The click also removes the window.
        assertTrue(windows.getViews().isEmpty());

        // The flashlight window opens its ad's link on the first tap, and closes.
        AdData torch = new AdData();
        torch.description = "Dark here?";
        torch.buttonText = "Light";
        torch.clickUrl = "https://example.com/torch";
        // The creative is keyed "cloud.torch" to match the recommend package put in the bundle two
        // lines below.
        ReflectionHelpers.<Map<String, AdData>>getField(AdDataCache.getInstance(), "creatives").put("cloud.torch", torch);
        // The same bundle is reused; only the name and recommend package change for the second
        // window.
        scene.putString("scenery_extra_name", "scenery_flashlight");
        scene.putString("scenery_extra_recommend_clound_package", "cloud.torch");
        SeneryWindowMgr.getInstance(ctx).showSceneryWithWindow(scene);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Starts queued earlier are dropped so the next one read is the ad link opened by the tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        windows.getViews().get(0).findViewById(R.id.jump_to_google_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(torch.clickUrl, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(windows.getViews().isEmpty());
    }
}

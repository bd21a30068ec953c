/*
 * Drives Home under Robolectric and checks what it shows and starts. It covers the temperature and
 * CPU circles and graphs, which a sampling loop on TaskExecutor's thread keeps filling. It also
 * covers the banner, filled either from a DU test ad or from an ad queued on AdManager, along with
 * the more-menu, the back-press lock-screen prompt and the finish dialog. Readings are planted
 * through CoolerEngineTest and DataPipe, and stored flags through AdStateStore and the ad_state
 * preferences, all before Home is built. Every Home comes from home(), so tearDown can pause it,
 * drain the sampling thread and reset the static stores the next test would otherwise inherit.
 * Waits alternate short real sleeps with simulated main-looper time, because samples are taken off
 * the main thread.
 */
package com.galneto.ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dl.shell.common.download.AdData;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.TestNativeAd;
import com.galneto.ralsano.ad.mainbanner.MainBannerAdView;
import com.galneto.ralsano.cpuguard.ui.CpuAndTempPathView;
import com.galneto.ralsano.cpuguard.ui.CpuGuardActivity;
import com.galneto.ralsano.cpuguard.ui.InfoCircleView;
import com.galneto.ralsano.module.screensaver.guide.CommonFragmentActivity;
import com.galneto.ralsano.module.setting.AboutActivity;
import com.galneto.ralsano.module.setting.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ralsano.ActivityRouter;
import ralsano.AdChannel;
import ralsano.AdManager;
import ralsano.AdPlacementIds;
import ralsano.AdStateStore;
import ralsano.AdSwitchConfig;
import ralsano.CoolerEngineTest;
import ralsano.DataPipe;
import ralsano.FinishDialog;
import ralsano.LockNotifyConfig;
import ralsano.LockScreenBackDialogFragment;
import ralsano.ModuleRegistry;
import ralsano.ShellNativeAd;
import ralsano.TaskExecutor;
import ralsano.TemperatureManager;

/** Home: its readings, banner, menu, back-press prompts and finish dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Every controller built by home(), kept so tearDown can pause each one; a Home built any
     * other way is not paused by tearDown.
     */
    private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before any Home is built, since Home asks the CPU-protect manager for its config
        // when it first needs it (see setThreshold).
        CoolerEngineTest.resetCpuProtect();
    }

    /**
     * Ends each Home's sampling loop, then waits out a sample still running in the background; the
     * back prompt's config outlives the test (LockNotifyConfig), so it is switched off again; the
     * pushed values (DataPipe) outlive it too and are cleared.
     */
    @After
    public void tearDown() throws Exception {
        // Pausing comes first so no loop queues another sample; only then can the drain below find
        // the sampling thread quiet.
        for (ActivityController<HomeActivity> controller : opened) {
            controller.pause();
        }
        awaitSamplingThread();
        // DU test ads, queued ads, the exit prompt config and DataPipe's last values are all
        // static state, so each is reset here or the next test would see this one's.
        DuNativeAd.clearTestAds();
        AdManager.clear();
        // The exit config changes only by parsing a new one, here with the switch off.
        LockNotifyConfig.parseExitJson("{\"switch\":false}");
        // Emptying lastValues keeps a CPU-protect config pushed by setThreshold from reaching the
        // next test's Home.
        ReflectionHelpers.<Map<?, ?>>getStaticField(DataPipe.class, "lastValues").clear();
    }

    /** Waits until the sampling thread has run what was handed to it so far. */
    private static void awaitSamplingThread() throws Exception {
        // The latch opens only when a task queued behind everything already handed to the executor
        // has run; the result of the 5-second await is not checked, so this returns after at most
        // 5 s either way.
        final CountDownLatch idle = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                idle.countDown();
            }
        });
        idle.await(5, TimeUnit.SECONDS);
    }

    /** Runs the main looper (and lets the sampling thread work) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds, each a 5 ms real sleep plus 50 ms of looper time, so about 1.5 s of
        // wall time and 15 s of simulated time; the sleep gives the background thread real time to
        // work, and the idle runs what it posted to the main looper.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of passing unnoticed.
        assertTrue("timed out", condition.call());
    }

    /** A pushed CPU-protect config, which the manager receives when Home first asks it. */
    private static void setThreshold(int celsius) {
        // Low and high limits both get the same value, so with 40 a 40 ℃ reading already counts as
        // past it (see readingAtOrAboveTheThresholdIsNotNormal).
        DataPipe.onData(AdSwitchConfig.CPU_PROTECT_KEY,
                "{\"low_cpu_temp\":" + celsius + ",\"hight_cpu_temp\":" + celsius + "}");
    }

    private ActivityController<HomeActivity> home() {
        // setup() runs create, start and resume, and Home requests its first sample on resume, as
        // the pause/resume test counts it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(controller);
        return controller;
    }

    private static int sampleCount(HomeActivity home) {
        // Samples are counted on the temperature graph; the CPU graph gets one per sample as well,
        // as the first test checks.
        return ((CpuAndTempPathView) home.findViewById(R.id.temp_graph)).getValues().size();
    }

    /** Waits until the graphs hold this many samples and the last one's numbers have animated. */
    private static void waitForSamples(final HomeActivity home, final int samples) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sampleCount(home) >= samples;
            }
        });
        // The extra 400 ms of looper time lets the circles' number animation finish before their
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The displayed (randomised) °C of the last sample, read back from the graph (a fraction of 60). */
    private static int lastDisplayedCelsius(HomeActivity home) {
        CpuAndTempPathView graph = home.findViewById(R.id.temp_graph);
        // Graph values are fractions of 60, so a stored 0.75 reads back as 45 ℃; rounding removes
        // float error.
        return Math.round(graph.getValues().get(graph.getValues().size() - 1) * 60);
    }

    private static InfoCircleView circle(HomeActivity home, int id) {
        return home.findViewById(id);
    }

    @Test
    public void showsTemperatureInTheStoredUnitAndCpuLoadAndGraphsMove() throws Exception {
        AdStateStore.setFahrenheit(true);
        // The assertion below reads 450 as 45 ℃.
        CoolerEngineTest.setBatteryTemperature(450);
        // Between the two CPU lines, user and system each rise by 100 ticks and idle by 200, so
        // 200 busy ticks out of 400 gives the 50% load.
        CoolerEngineTest.setCpuTicks("cpu  100 0 100 800 0 0 0", "cpu  200 0 200 1000 0 0 0");
        HomeActivity home = home().get();

        waitForSamples(home, 1);

        // The shown value is randomised around the reading, so it is checked within bounds, and
        // the Fahrenheit text is compared with the value actually shown.
        int shown = lastDisplayedCelsius(home);
        assertTrue("45 ℃ is shown within 3 degrees, not below 40: " + shown, shown >= 42 && shown <= 47);
        assertEquals(TemperatureManager.celsiusToFahrenheit(shown) + "°F", circle(home, R.id.temp_info_cycle).getDesText());
        assertEquals("50%", circle(home, R.id.cpu_info_cycle).getDesText());
        assertEquals(0.5f, ((CpuAndTempPathView) home.findViewById(R.id.cpu_usage_graph)).getValues().get(0), 0.001f);
        // The graph's first axis label is its 0 ℃ end, shown as 32°F because Fahrenheit is stored.
        assertEquals("32°F", ((CpuAndTempPathView) home.findViewById(R.id.temp_graph)).getCoordinateValueStrings()[0]);

        // A second sample comes on the loop's own schedule with no prompting, and both graphs grow
        // together.
        waitForSamples(home, 2);
        assertEquals(2, sampleCount(home));
        assertEquals(2, ((CpuAndTempPathView) home.findViewById(R.id.cpu_usage_graph)).getValues().size());
    }

    @Test
    public void aSampleLoadingAcrossAPauseAndResumeStartsNoSecondSamplingLoop() throws Exception {
        // The sampling thread is held, so the first resume's sample is still loading when Home
        // pauses and resumes.
        final CountDownLatch hold = new CountDownLatch(1);
        // This blocking task is queued ahead of Home's first sample and holds the sampling thread
        // for up to 5 s, until the release below.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        ActivityController<HomeActivity> controller = home();
        shadowOf(Looper.getMainLooper()).idle();
        // The pause and resume happen while the first sample is blocked; the resume requests its
        // own sample, and the pending one must not restart a second loop.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        hold.countDown();
        awaitSamplingThread();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = controller.get();
        assertEquals("the sample begun before the pause, and the resume's", 2, sampleCount(home));

        // 1500 ms of looper time is one loop period, so two loops would add two samples here, not
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        awaitSamplingThread();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one sample each 1500 ms", 3, sampleCount(home));
    }

    @Test
    public void switchingTheUnitInSettingsChangesWhatHomeShows() throws Exception {
        CoolerEngineTest.setBatteryTemperature(300);
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        waitForSamples(home, 1);
        assertTrue(circle(home, R.id.temp_info_cycle).getDesText().endsWith("℃"));

        // Home is paused while Settings is in front and resumed after the unit is switched, so the
        // next sample renders in °F.
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        rowTitled(settings, R.string.home_page_more_unit).performClick();
        assertTrue(AdStateStore.isFahrenheit());
        // Counting now makes the wait below require a sample taken after the resume, not one
        // already on the graph.
        int samples = sampleCount(home);
        controller.resume();
        waitForSamples(home, samples + 1);

        assertEquals(TemperatureManager.celsiusToFahrenheit(lastDisplayedCelsius(home)) + "°F",
                circle(home, R.id.temp_info_cycle).getDesText());
    }

    @Test
    public void detectOpensTheCoolDownPageWithTheReading() throws Exception {
        // A threshold of 40 against a 45 ℃ reading makes the reading not normal, which the started
        // intent carries as isNormal false.
        setThreshold(40);
        CoolerEngineTest.setBatteryTemperature(450);
        HomeActivity home = home().get();
        waitForSamples(home, 1);

        home.findViewById(R.id.home_page_detect_btn).performClick();

        Intent detect = shadowOf(home).getNextStartedActivity();
        assertEquals(CpuGuardActivity.class.getName(), detect.getComponent().getClassName());
        assertFalse(detect.getBooleanExtra("isNormal", true));
        // The intent carries the displayed, randomised value, not the raw reading.
        assertEquals(lastDisplayedCelsius(home), detect.getIntExtra("cur_temp", -1));
    }

    /**
     * Finds the Settings row whose title view matches the string, comparing by content since
     * getText may return a non-String CharSequence; returns null when no row matches.
     */
    static View rowTitled(SettingsActivity settings, int titleId) {
        ViewGroup rows = settings.findViewById(R.id.setting_items);
        String title = settings.getString(titleId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.title);
            if (title.contentEquals(text.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void readingAtOrAboveTheThresholdIsNotNormal() throws Exception {
        setThreshold(40);
        // A reading of exactly 40 ℃ against a threshold of 40 counts as not normal.
        CoolerEngineTest.setBatteryTemperature(400);
        HomeActivity home = home().get();
        waitForSamples(home, 1);
        assertFalse(circle(home, R.id.temp_info_cycle).isNormal());

        // Just under the threshold the reading is normal again, so the limit is inclusive.
        CoolerEngineTest.setBatteryTemperature(399);
        waitForSamples(home, sampleCount(home) + 1);
        assertTrue(circle(home, R.id.temp_info_cycle).isNormal());
    }

    private static MainBannerAdView banner(HomeActivity home) throws Exception {
        // The banner is added some time after setup, so the container is polled until it has a
        // child, which is taken to be the banner.
        final FrameLayout container = home.findViewById(R.id.home_page_ad_container);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return container.getChildCount() > 0;
            }
        });
        return (MainBannerAdView) container.getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ShellNativeAd fallbackAd(String title) {
        // A minimal shell ad to queue on AdManager as the fallback; only its title and button text
        // are set.
        AdData data = new AdData();
        data.title = title;
        data.buttonText = "Get";
        return new ShellNativeAd(RalsaNoApp.getInstance(), data);
    }

    @Test
    public void bannerShowsAQueuedAdAndReportsItsShow() throws Exception {
        // A DU test ad for the native slot is what fills the banner here.
        DuNativeAd.setTestAds(AdPlacementIds.NATIVE_SLOT, new TestNativeAd("Space Game", "Play"));
        HomeActivity home = home().get();

        MainBannerAdView banner = banner(home);

        assertEquals("Space Game", text(banner, R.id.cooler_home_page_ad_title));
        assertEquals("Play", text(banner, R.id.cooler_home_page_ad_btn_container));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_page_ad_container).getVisibility());
        // Being seen on screen counts as one show in AdStateStore.
        assertTrue("seen on screen", banner.hasShown());
        assertEquals(1, AdStateStore.getShowCount());
    }

    @Test
    public void withNoFillTheBannerFallsBack() throws Exception {
        // The queued fallback is the only ad available, since no DU test ad is set.
        AdManager.queueAd(AdChannel.HOME_BANNER, fallbackAd("Cleaner Pro"));
        HomeActivity home = home().get();
        assertEquals("Cleaner Pro", text(banner(home), R.id.cooler_home_page_ad_title));

        // Nothing anywhere: no banner.
        ActivityController<HomeActivity> empty = home();
        // The first Home took the queued ad, so the second has none, and 100 ms of looper time is
        // enough for it to hide the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, empty.get().findViewById(R.id.home_page_ad_container).getVisibility());
    }

    @Test
    public void fallbackFirstLeavesTheDuAdUnused() throws Exception {
        // With du_banner_first set to false, the queued fallback wins even though a DU ad is also
        // available.
        RalsaNoApp.getInstance().getSharedPreferences("ad_state", 0).edit().putBoolean("du_banner_first", false).apply();
        DuNativeAd.setTestAds(AdPlacementIds.NATIVE_SLOT, new TestNativeAd("Space Game", "Play"));
        AdManager.queueAd(AdChannel.HOME_BANNER, fallbackAd("Cleaner Pro"));

        HomeActivity home = home().get();

        assertEquals("Cleaner Pro", text(banner(home), R.id.cooler_home_page_ad_title));
        // A DuNativeAd for the slot still counts one ad, so the DU test ad was never taken.
        assertEquals(1, new DuNativeAd(home, AdPlacementIds.NATIVE_SLOT).getTotal());
    }

    private static ViewGroup menuRow(HomeActivity home, int labelId) {
        // Each row's first child is its label, and rows are matched on that text; null comes back
        // when none matches.
        ViewGroup area = home.findViewById(R.id.menu_area);
        for (int i = 0; i < area.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) area.getChildAt(i);
            if (home.getString(labelId).contentEquals(((TextView) row.getChildAt(0)).getText())) {
                return row;
            }
        }
        return null;
    }

    private static Class<?> clickAndNextStarted(HomeActivity home, View row) throws Exception {
        // The 500 ms of looper time lets a start that is posted or delayed after the click happen
        // before the intent is read; the started class is then loaded so it can be compared by
        // type.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(home).getNextStartedActivity();
        return Class.forName(started.getComponent().getClassName());
    }

    @Test
    public void moreOpensTheMenuAndEachEntryItsScreen() throws Exception {
        HomeActivity home = home().get();
        View menu = home.findViewById(R.id.setting_menu);

        home.findViewById(R.id.more_btn).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The update row stays hidden unless ActivityRouter's emergency module is on (see the next
        // test).
        assertEquals("no update without the emergency module", View.GONE, menuRow(home, R.string.home_page_more_update).getVisibility());
        assertEquals(SettingsActivity.class, clickAndNextStarted(home, menuRow(home, R.string.home_page_more_setting)));
        // Choosing an entry closes the menu, so the next check reopens it first.
        assertEquals(View.GONE, menu.getVisibility());

        home.findViewById(R.id.more_btn).performClick();
        assertEquals(AboutActivity.class, clickAndNextStarted(home, menuRow(home, R.string.home_page_more_about)));
    }

    @Test
    public void updateEntryShowsWithTheEmergencyModuleAndClearsIt() throws Exception {
        // ActivityRouter's switch is set before Home is built, so the menu shows the update row.
        ActivityRouter.getInstance().setEmergencyEnabled(true);
        HomeActivity home = home().get();
        home.findViewById(R.id.more_btn).performClick();

        menuRow(home, R.string.home_page_more_update).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(View.GONE, home.findViewById(R.id.setting_menu).getVisibility());
    }

    @Test
    public void backClosesTheMenuThenPromptsWithinItsLimitsAndEnableTurnsTheLockScreenOn() {
        // The prompt is switched on with at most one per day and six in total, plus an interval
        // between prompts.
        LockNotifyConfig.parseExitJson("{\"switch\":true,\"interval_time\":6,\"per_day_num\":1,\"total_num\":6}");
        HomeActivity home = home().get();
        home.findViewById(R.id.more_btn).performClick();

        // The first back only closes the open menu.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.setting_menu).getVisibility());
        assertFalse(home.isFinishing());

        // The second back starts the lock-screen prompt from the app context, which is why the
        // app's shadow holds the intent, and counts one prompt.
        home.onBackPressed();
        Intent prompt = shadowOf(RalsaNoApp.getInstance()).getNextStartedActivity();
        assertEquals(CommonFragmentActivity.class.getName(), prompt.getComponent().getClassName());
        assertFalse(home.isFinishing());
        assertEquals(1, AdStateStore.getLockScreenPromptTotalCount());

        // A third back within the interval gets no prompt, so Home finishes.
        home.onBackPressed();
        assertTrue("the prompt waits its interval", home.isFinishing());

        // The prompt's own intent is replayed into a real CommonFragmentActivity so its enable
        // button can be clicked.
        CommonFragmentActivity dialog = Robolectric.buildActivity(CommonFragmentActivity.class, prompt).setup().get();
        dialog.findViewById(R.id.lockscreen_enable_bn).performClick();
        assertTrue(ModuleRegistry.getInstance(dialog).isLockScreenEnabled());
    }

    private static Intent fromFinish(String mode) {
        // Home reads these extras as a return from the finish flow, with finish_mode being normal
        // or protect.
        return new Intent(RalsaNoApp.getInstance(), HomeActivity.class)
                .putExtra("from", "finish").putExtra("finish_mode", mode);
    }

    private static void installPlayStore() {
        // Installing com.android.vending is what satisfies the dialog's Play Store check.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RalsaNoApp.getInstance().getPackageManager()).installPackage(store);
    }

    private boolean finishDialogShows(ActivityController<HomeActivity> controller, String mode) {
        // newIntent delivers the extras to the running Home, which may show the dialog at once.
        controller.newIntent(fromFinish(mode));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is dismissed once seen, so if a later call shows nothing, the latest dialog
        // is this dismissed one and reports false.
        boolean shows = dialog instanceof FinishDialog && dialog.isShowing();
        if (shows) {
            dialog.dismiss();
        }
        return shows;
    }

    @Test
    public void finishDialogShowsOnlyWithinItsGates() {
        ActivityController<HomeActivity> controller = home();
        assertFalse("no Play Store", finishDialogShows(controller, "normal"));

        installPlayStore();
        assertFalse("not after a normal cool", finishDialogShows(controller, "protect"));
        // The active network is cleared to block the dialog, then the original info is put back so
        // the last check passes every gate.
        ConnectivityManager cm = (ConnectivityManager) RalsaNoApp.getInstance().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse("no network", finishDialogShows(controller, "normal"));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertTrue(finishDialogShows(controller, "normal"));
    }

    @Test
    public void finishDialogKeepsItsIntervalAndLifetimeCap() {
        installPlayStore();
        ActivityController<HomeActivity> controller = home();
        assertTrue(finishDialogShows(controller, "normal"));
        assertEquals(1, AdStateStore.getFinishDialogShowCount());
        // A second show straight away falls inside the 24-hour interval.
        assertFalse("within 24 hours", finishDialogShows(controller, "normal"));

        // Setting the last show 25 hours back (25 × 3,600,000 ms) clears the interval.
        RalsaNoApp.getInstance().getSharedPreferences("ad_state", 0).edit()
                .putLong("finish_dialog_show_time", System.currentTimeMillis() - 25 * 3600000L).apply();
        assertTrue(finishDialogShows(controller, "normal"));

        // A last show at 1 ms past the epoch is far outside any interval, so only the count at
        // AdSwitchConfig's maximum can block this one.
        RalsaNoApp.getInstance().getSharedPreferences("ad_state", 0).edit()
                .putLong("finish_dialog_show_time", 1L)
                .putInt("finish_dialog_show_count", AdSwitchConfig.getFinishDialogMaxCount()).apply();
        assertFalse("the lifetime cap", finishDialogShows(controller, "normal"));
    }
}

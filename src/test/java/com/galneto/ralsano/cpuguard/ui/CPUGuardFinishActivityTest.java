/*
 * Drives the real path into CPUGuardFinishActivity: it opens CpuGuardActivity as Home does,
 * presses Cool when apps are listed, and builds the finish page from the intent the guard started.
 * The tests then step the main looper's clock to move through the cool-down, the result text, the
 * dispatcher, the result-page ad card and its timed refresh. DuNativeAd test ads and the
 * CardAdProviderPool cache are static, so they are reset around every test.
 */
package com.galneto.ralsano.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.TestNativeAd;
import com.galneto.ralsano.HomeActivity;
import com.galneto.ralsano.HomeActivityTest;
import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import ralsano.AdPlacementIds;
import ralsano.AdStateStore;
import ralsano.CardAdProviderPool;
import ralsano.CoolerEngineTest;
import ralsano.LocalDispatcher;
import ralsano.TemperatureManager;

/** The finish page as CpuGuardActivity opens it: cool-down, result text, dispatcher card, result card, back. */
@RunWith(RobolectricTestRunner.class)
public class CPUGuardFinishActivityTest {
    private final Context ctx = RalsaNoApp.getInstance();

    /** The pool keeps its providers for the process; each test's Application needs its own. */
    @Before
    public void newProviders() {
        // Cleared before each test so that no provider built against an earlier test's Application
        // is reused.
        ReflectionHelpers.<Map<?, ?>>getStaticField(CardAdProviderPool.class, "cache").clear();
    }

    @After
    public void clearAds() {
        DuNativeAd.clearTestAds();
    }

    /** Home's way in to CpuGuardActivity; Cool is pressed when it lists apps. Returns the finish page it opens. */
    private CPUGuardFinishActivity openFinishPage(int status) throws Exception {
        // The guard is opened as not normal with a current temperature of 45 on the intent.
        Intent open = new Intent(ctx, CpuGuardActivity.class).putExtra("isNormal", false).putExtra("cur_temp", 45);
        final CpuGuardActivity guard = Robolectric.buildActivity(CpuGuardActivity.class, open).setup().get();
        final ListView list = guard.findViewById(R.id.cpu_guard_list);
        // Waits for one of the guard's two outcomes: it lists the running apps, or, when there is
        // nothing to list, it finishes itself after starting the finish page.
        HomeActivityTest.waitUntil(() -> list.getAdapter() != null || guard.isFinishing());
        // Cool is pressed only when the list was shown; a guard that already finished has started
        // the finish page by itself.
        if (!guard.isFinishing()) {
            guard.findViewById(R.id.cpu_guard_cool_btn).performClick();
        }
        // The status the guard put on the intent tells which case ran: 35 after cooling listed
        // apps, 33 right after a clean, 34 with nothing to clean, as the three tests expect.
        Intent started = shadowOf(guard).getNextStartedActivity();
        assertEquals(status, started.getIntExtra("cpu_guard_temp_status", 0));
        // Checks that the intent resolves to a manifest activity, which building the activity
        // directly would not catch.
        assertNotNull("declared in the manifest", ctx.getPackageManager().resolveActivity(started, 0));
        return Robolectric.buildActivity(CPUGuardFinishActivity.class, started).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View textView) {
        return ((TextView) textView).getText().toString();
    }

    /**
     * The result-page ad container holds one card at a time, so the card under test is always its
     * first child.
     */
    private static View resultCard(CPUGuardFinishActivity page) {
        return ((ViewGroup) page.findViewById(R.id.result_page_ad_container)).getChildAt(0);
    }

    @Test
    public void coolPlaysTheCoolDownThenShowsTheResultTheDispatcherAndTheQueuedAd() throws Exception {
        // One installed package with a running process gives the guard a row to list, so Cool is
        // pressed and the status is 35.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(ctx.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                game.packageName, 11, new String[]{game.packageName});
        process.uid = 10101;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Slot 1 fills the first card and slot 2 the card that replaces it at the refresh.
        DuNativeAd.setTestAds(AdPlacementIds.RESULT_SLOT_1, new TestNativeAd("Space Game", "Play"));
        DuNativeAd.setTestAds(AdPlacementIds.RESULT_SLOT_2, new TestNativeAd("Star Race", "Race"));

        CPUGuardFinishActivity page = openFinishPage(35);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cool_down_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bl_result_page).getVisibility());

        // After 600 ms the cool-down animation is gone and the result page shows the clean text
        // and the slot 1 card, while the dispatcher is still hidden.
        idle(600);
        assertEquals(View.GONE, page.findViewById(R.id.interval_anim_content).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bl_result_page).getVisibility());
        assertEquals(page.getString(R.string.cpu_finish_clear_remind_txt), text(page.findViewById(R.id.result_page_temp_or_state_text)));
        assertEquals("Space Game", text(resultCard(page).findViewById(R.id.single_rp_normal_listitem_name)));
        assertEquals("Play", text(resultCard(page).findViewById(R.id.single_rp_normal_listitem_free_btn)));
        assertEquals(View.GONE, page.findViewById(R.id.result_page_dispatcher).getVisibility());

        // At 2200 ms in total the dispatcher has appeared, showing the first local dispatcher
        // title.
        idle(1600);
        assertEquals(View.VISIBLE, page.findViewById(R.id.result_page_dispatcher).getVisibility());
        assertEquals(LocalDispatcher.titles[0], text(page.findViewById(R.id.result_page_dispatcher_title)));

        // The default 320x470 dp screen is too short for the card: scrolled down, its button is in the window.
        View play = resultCard(page).findViewById(R.id.single_rp_normal_listitem_free_btn);
        // Scrolling far past the end pins the page at its bottom; the button's top must then be at
        // or below the window's top and its bottom within the decor view's height.
        page.findViewById(R.id.bl_result_page).scrollTo(0, 10000);
        int[] at = new int[2];
        play.getLocationInWindow(at);
        assertTrue(at[1] >= 0 && at[1] + play.getHeight() <= page.getWindow().getDecorView().getHeight());

        // The refresh, 3 s after the first card loaded, puts the next slot's card in its place.
        idle(1500);
        // At 3700 ms in total the slot 2 card has replaced the first one rather than being added
        // beside it.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.result_page_ad_container)).getChildCount());
        assertEquals("Star Race", text(resultCard(page).findViewById(R.id.single_rp_normal_listitem_name)));
    }

    @Test
    public void rightAfterACleanThePageSaysSoAndBackReturnsHomeWithTheMode() throws Exception {
        // A clean stamped just now makes the guard skip the list and send status 33.
        AdStateStore.setLastCleanTime(System.currentTimeMillis());

        CPUGuardFinishActivity page = openFinishPage(33);
        idle(600);
        assertEquals(page.getString(R.string.cpu_in_protect_time_remind_txt), text(page.findViewById(R.id.result_page_temp_or_state_text)));

        // Back starts HomeActivity with from set to finish and finish_mode set to protect, then
        // finishes the page.
        page.onBackPressed();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("finish", home.getStringExtra("from"));
        assertEquals("protect", home.getStringExtra("finish_mode"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withNothingToCleanThePageShowsTheTemperatureInTheStoredUnit() throws Exception {
        // With no running processes set, the guard finishes at once and sends status 34; the page
        // then shows the temperature without any idle.
        CoolerEngineTest.setBatteryTemperature(450);
        TemperatureManager.getInstance().refreshTemperature();

        CPUGuardFinishActivity page = openFinishPage(34);
        // A battery reading of 450 is expected to display as 37 in Celsius.
        assertEquals("37", text(page.findViewById(R.id.result_page_temp_or_state_text)));
        assertEquals(page.getString(R.string.celsius), text(page.findViewById(R.id.result_page_temp_unit_text)));

        // The unit is read again each time the page opens, so the second page shows the same
        // temperature as 98 in Fahrenheit.
        AdStateStore.setFahrenheit(true);
        page = openFinishPage(34);
        assertEquals("98", text(page.findViewById(R.id.result_page_temp_or_state_text)));
        assertEquals(page.getString(R.string.fahrenheit), text(page.findViewById(R.id.result_page_temp_unit_text)));
    }

    @Test
    public void withNoFillThePhotoEditorCardOpensTheMarketOrWarnsWithoutNetwork() throws Exception {
        // No test ads are set, so the result slot has no fill and the photo editor card takes its
        // place.
        AdStateStore.setLastCleanTime(System.currentTimeMillis());
        CPUGuardFinishActivity page = openFinishPage(33);
        idle(600);
        View card = resultCard(page);
        assertEquals(page.getString(R.string.dispatcher_grid_photo_editor_icon_text), text(card.findViewById(R.id.single_rp_normal_listitem_name)));

        card.findViewById(R.id.single_rp_normal_listitem_free_btn).performClick();
        // The click starts from the Application context, so the intent is read from the
        // application shadow rather than the activity.
        Intent market = shadowOf(RalsaNoApp.getInstance()).getNextStartedActivity();
        assertTrue(market.getDataString().startsWith("market://details?id=com.pic.photoeditor"));

        // With no active network, the same button shows a no-network toast; the count is compared
        // so earlier toasts don't matter.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        card.findViewById(R.id.single_rp_normal_listitem_free_btn).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(page.getString(R.string.ds_ad_nonetwork_message), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Opens CpuGuardActivity with installed packages reported as running by the ActivityManager shadow
 * and waits for its list, whose rows are filled off the main thread. One test presses Cool and
 * checks what is recorded, which intent is started and which package is stopped; the other checks
 * that an ad card and every row share the default display. Test ads are static in DuNativeAd and
 * are cleared after each test.
 */
package com.galneto.ralsano.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.TestNativeAd;
import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ralsano.AdPlacementIds;
import ralsano.AdStateStore;
import ralsano.CoolerEngineTest;
import ralsano.LocalDispatcherPrefs;

/**
 * The cool-down page lists the running apps, each with room on the start command's display, and
 * Cool stops the ticked ones and records the cool.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuGuardActivityTest {

    @After
    public void clearAds() {
        DuNativeAd.clearTestAds();
    }

    /** The page opened (not normal) with these apps installed and running, once it lists them. */
    private static CpuGuardActivity openWithRunning(String... packages) throws Exception {
        Context ctx = RalsaNoApp.getInstance();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : packages) {
            CoolerEngineTest.install(pkg);
            // Each process gets its own pid and uid, counting up from 11 and 10101 by list
            // position, so no two rows share them.
            processes.add(CoolerEngineTest.process(pkg, 11 + processes.size(), 10101 + processes.size()));
        }
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        Intent open = new Intent(ctx, CpuGuardActivity.class).putExtra("isNormal", false);

        CpuGuardActivity page = Robolectric.buildActivity(CpuGuardActivity.class, open).setup().get();
        ListView list = page.findViewById(R.id.cpu_guard_list);
        // Polls up to 200 times, sleeping 5 ms and running the main looper each time, because the
        // adapter is set only after the list loads; the count check then fails clearly if it never
        // was.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(packages.length, list.getAdapter().getCount());
        return page;
    }

    @Test
    public void coolStopsTheListedAppsAndRecordsIt() throws Exception {
        CpuGuardActivity page = openWithRunning("com.example.game");
        ListView list = page.findViewById(R.id.cpu_guard_list);
        // Listed apps start ticked, so Cool acts on the row with no tap.
        assertTrue(list.isItemChecked(0));

        // Cool stamps the clean time in both AdStateStore and LocalDispatcherPrefs with the same
        // value, starts the finish page with status 35 and not normal, and finishes the guard.
        page.findViewById(R.id.cpu_guard_cool_btn).performClick();

        assertTrue(AdStateStore.getLastCleanTime() > 0);
        assertEquals(AdStateStore.getLastCleanTime(), LocalDispatcherPrefs.getLastCoolTime());
        Intent finishPage = shadowOf(page).getNextStartedActivity();
        assertEquals(35, finishPage.getIntExtra("cpu_guard_temp_status", 0));
        assertFalse(finishPage.getBooleanExtra("cpu_guard_is_normal", true));
        assertTrue(page.isFinishing());
        ActivityManager am = (ActivityManager) page.getSystemService(Context.ACTIVITY_SERVICE);
        // Stopping runs after the click returns, so this polls up to a second for the shadow to
        // record the package passed to killBackgroundProcesses.
        for (int i = 0; i < 200 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(5);
        }
        assertEquals("the ticked app was stopped", "com.example.game", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void eachListedAppHasRoomWithACardOnTheStartDisplay() throws Exception {
        // A fill for CPU_GUARD_MAIN puts one card into the page's ad container above the list.
        DuNativeAd.setTestAds(AdPlacementIds.CPU_GUARD_MAIN, new TestNativeAd("Space Game", "Play"));
        CpuGuardActivity page = openWithRunning("com.example.game", "com.example.chat", "com.example.maps");
        shadowOf(Looper.getMainLooper()).idle();

        // The card must not push the rows off: all three are laid out and each has a positive
        // height.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.cpu_guard_ad_container)).getChildCount());
        ListView list = page.findViewById(R.id.cpu_guard_list);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue("row " + i + " has room", list.getChildAt(i).getHeight() > 0);
        }
    }
}

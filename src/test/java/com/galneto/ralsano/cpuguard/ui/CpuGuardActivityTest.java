package com.galneto.ralsano.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ralsano.AdStateStore;
import ralsano.YLocalDispatcher;

/** The cool-down page lists the running apps and Cool stops them and records the cool. */
@RunWith(RobolectricTestRunner.class)
public class CpuGuardActivityTest {

    @Test
    public void coolStopsTheListedAppsAndRecordsIt() throws Exception {
        Context ctx = RalsaNoApp.getInstance();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(ctx.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                game.packageName, 11, new String[]{game.packageName});
        process.uid = 10101;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        Intent open = new Intent(ctx, CpuGuardActivity.class).putExtra("isNormal", false);

        CpuGuardActivity page = Robolectric.buildActivity(CpuGuardActivity.class, open).setup().get();
        ListView list = page.findViewById(R.id.cpu_guard_list);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.isItemChecked(0));

        page.findViewById(R.id.cpu_guard_cool_btn).performClick();

        assertTrue(AdStateStore.getLastCleanTime() > 0);
        assertEquals(AdStateStore.getLastCleanTime(), YLocalDispatcher.getLastCoolTime());
        Intent finishPage = shadowOf(page).getNextStartedActivity();
        assertEquals(35, finishPage.getIntExtra("cpu_guard_temp_status", 0));
        assertFalse(finishPage.getBooleanExtra("cpu_guard_is_normal", true));
        assertTrue(page.isFinishing());
    }
}

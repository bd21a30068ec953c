/*
 * Tests the readings behind the cooler's home screen and its running-app scan, and provides static
 * helpers that fake those readings. CPU load is faked by pointing CpuLoadReader.statPath at a
 * cache file and reading once before the file is replaced. Battery temperature comes from a sticky
 * ACTION_BATTERY_CHANGED broadcast, and running processes come from the shadow ActivityManager
 * plus installed packages. Results posted to the main looper are awaited by polling with waitFor.
 * tearDown clears the CPU-protect singleton and DataPipe's pushed values so later tests start
 * fresh.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.galneto.ralsano.RalsaNoApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The readings behind Home (temperature, CPU load, threshold) and the running-app scan. */
@RunWith(RobolectricTestRunner.class)
public class CoolerEngineTest {

    /** Points CpuLoadReader at a stat file holding the given "cpu" line. */
    static void writeStat(String cpuLine) throws IOException {
        // Writes the given line plus a cpu0 line into the cache dir, then points the reader's
        // static path at that file, so later reads use it.
        File stat = new File(RalsaNoApp.getInstance().getCacheDir(), "stat");
        try (FileWriter w = new FileWriter(stat)) {
            w.write(cpuLine + "\ncpu0 0 0 0 0\n");
        }
        CpuLoadReader.statPath = stat.getPath();
    }

    /** The CPU ticks of /proc/stat at the last read and at the next one. */
    public static void setCpuTicks(String before, String after) throws IOException {
        writeStat(before);
        // This read records the before ticks as the baseline, so the next read measures the
        // difference to the after line.
        CpuLoadReader.getLoad();
        writeStat(after);
    }

    /** A battery broadcast as the system keeps it (sticky), in tenths of °C. */
    public static void setBatteryTemperature(int tenths) {
        // Sticky, so a later registration for the battery action still receives this value.
        RalsaNoApp.getInstance().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
    }

    /** Runs the main looper until the background task has posted its result. */
    static void waitFor(boolean[] done) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds. Each round sleeps so the background thread
        // can run, then idles the looper so its posted callback runs.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result", done[0]);
    }

    @Test
    public void temperatureComesFromTheBatteryAndLoadFromStatDeltas() throws Exception {
        setBatteryTemperature(425);
        // Between the two lines the first, third and fourth fields grow by 100, 100 and 200.
        setCpuTicks("cpu  100 0 100 800 0 0 0", "cpu  200 0 200 1000 0 0 0");
        final int[] temp = new int[1];
        final float[] load = new float[1];
        final boolean[] done = new boolean[1];

        CoolerTaskRunner.loadTemperature(new CoolerTaskRunner.TemperatureCallback() {
            @Override
            public void onTemperatureLoaded(int temperature, float l) {
                temp[0] = temperature;
                load[0] = l;
                done[0] = true;
            }
        });
        waitFor(done);

        // 425 tenths gives 42, so whole degrees are kept by dropping the fraction rather than
        // rounding half up to 43.
        assertEquals(42, temp[0]);
        // 400 ticks passed, 200 of them idle.
        assertEquals(50f, load[0], 0.01f);
    }

    /** No CPU-protect manager, as in a newly started process. */
    public static void resetCpuProtect() {
        ReflectionHelpers.setStaticField(CpuProtectManager.class, "instance", null);
    }

    /** The pushed values, and the CPU-protect manager they set, would reach every later test's app. */
    @After
    public void tearDown() {
        resetCpuProtect();
        ReflectionHelpers.<Map<?, ?>>getStaticField(DataPipe.class, "lastValues").clear();
    }

    @Test
    public void pushedThresholdIsTheOneHomeReads() {
        resetCpuProtect();
        // The manager is created after the reset, so it is the instance the pushed data must
        // update.
        CpuProtectManager manager = CpuProtectManager.getInstance();
        // Limits no device exceeds: the low-end value applies.
        DataPipe.onData(AdSwitchConfig.CPU_PROTECT_KEY,
                "{\"low_cpu_temp\":41,\"hight_cpu_temp\":47,\"cpu_num\":4096,\"cpu_fre\":99999999,\"cpu_ram\":99999999}");
        assertEquals(41, manager.getProtectStrategy());

        // No core allowed: every device is over the limits, so the high-end value applies.
        DataPipe.onData(AdSwitchConfig.CPU_PROTECT_KEY, "{\"cpu_num\":0}");
        assertEquals(47, manager.getProtectStrategy());

        // Another key is not the CPU-protect config.
        DataPipe.onData("other", "{\"hight_cpu_temp\":30}");
        assertEquals(47, manager.getProtectStrategy());
    }

    /**
     * Builds a process entry that lists one package with the same name and has the given uid.
     */
    public static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name});
        info.uid = uid;
        return info;
    }

    /**
     * Installs a package whose application uid is 10100, whatever uid its process entry carries.
     */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = 10100;
        shadowOf(RalsaNoApp.getInstance().getPackageManager()).installPackage(info);
    }

    @Test
    public void scanListsInstalledUserAppsOnly() {
        // ProcessHelper keeps the first app's table: the scan reads this test's app's own.
        ReflectionHelpers.setStaticField(ProcessHelper.class, "instance", null);
        Context ctx = RalsaNoApp.getInstance();
        for (String pkg : Arrays.asList("com.example.game", "com.example.kept", "com.android.vending")) {
            install(pkg);
        }
        // Marks com.example.kept in the apprunning table with type 1, which the test expects to
        // keep it out of the scan.
        ContentValues row = new ContentValues();
        row.put("p_name", "com.example.kept");
        row.put("p_type", 1);
        AppControlDbHelper db = new AppControlDbHelper(ctx);
        db.getWritableDatabase().insert("apprunning", null, row);
        db.close();
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(Arrays.asList(
                process("com.example.game", 11, 10101),
                process("com.example.game", 12, 10101),
                process("com.example.kept", 13, 10102),      // app-control type 1
                process("com.android.vending", 14, 10103),   // whitelisted
                process("com.example.gone", 15, 10104),      // not installed
                process("system", 16, 1000)));               // not a user process
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);

        List<RunningProcess> found = RunningAppScanner.getRunningProcesses(true);
        List<ProcessCleaner.ProcessScore> listed = CoolerTaskRunner.collectProcessInfos(true);

        // Only com.example.game remains, with its two processes grouped into one entry that is
        // marked killable; the cooler's list shows the same single app.
        assertEquals(1, found.size());
        assertEquals(Arrays.asList(11, 12), found.get(0).pids);
        assertTrue(found.get(0).killable);
        assertEquals(1, listed.size());
        assertEquals("com.example.game", listed.get(0).appInfo.pkgName);
    }
}

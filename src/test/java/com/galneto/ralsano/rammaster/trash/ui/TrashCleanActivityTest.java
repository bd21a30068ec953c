/*
 * Drives TrashCleanActivity against real files in the app cache and shadowed external storage. The
 * scan runs on TaskExecutor and reports back through the main looper, so tests advance the looper
 * until the scan button leaves its scanning text or a result page has been started. They cover
 * grouped sizes and unticking, deleting only ticked files, stopping a scan from Back, a find under
 * one kilobyte going straight to the result, and a reopen within two minutes of the stored last
 * scan time replaying the scan with no new list.
 */
package com.galneto.ralsano.rammaster.trash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galneto.ralsano.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import ralsano.CacheGroup;
import ralsano.CleanPrefs;
import ralsano.LogGroup;
import ralsano.SystemGroup;
import ralsano.TaskExecutor;
import ralsano.TrashAdapter;

/** The trash page: scan, untick, clean, stop, nothing found and the replay within two minutes. */
@RunWith(RobolectricTestRunner.class)
public class TrashCleanActivityTest {
    private Application app;
    private File storage;

    @Before
    public void setUp() {
        // External storage is marked mounted before each test, otherwise the storage files could
        // not be part of the scan.
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * Writes a file of zeros of the given size, creating its folder first.
     */
    private static File write(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** Runs the main looper (the scan works on the task thread) until the page leaves scanning. */
    private static void waitForScan(TrashCleanActivity page) throws Exception {
        Button button = page.findViewById(R.id.trash_clean_btn);
        // Tries up to 300 times, sleeping 5 ms and advancing the looper 50 ms each time, and stops
        // early once the button text changes or a result page has been started, which is how the
        // under one kilobyte case ends its scan.
        for (int i = 0; i < 300 && page.getString(R.string.trash_scanning).contentEquals(button.getText())
                && shadowOf(page).peekNextStartedActivity() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String buttonText(TrashCleanActivity page) {
        return ((Button) page.findViewById(R.id.trash_clean_btn)).getText().toString();
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void scanGroupsJunkUntickLowersTheSizeAndCleanDeletesTheTickedFiles() throws Exception {
        // Trace of the sizes: the cache group is a.bin 2048 plus the other app's cache 1024, 3072;
        // the log group is app.log 3072; the system group is x.tmp 1536; keep.txt is never listed.
        // The total is 7680 bytes, shown as 7.5 KB.
        File cache = write(app.getCacheDir(), "a.bin", 2048);
        File otherAppCache = write(new File(storage, "Android/data/com.other/cache"), "img", 1024);
        File log = write(new File(storage, "logs"), "app.log", 3072);
        File temp = write(storage, "x.tmp", 1536);
        File keep = write(storage, "keep.txt", 4096);

        TrashCleanActivity page = Robolectric.buildActivity(TrashCleanActivity.class).setup().get();
        waitForScan(page);
        idle(1000);

        ExpandableListView list = page.findViewById(R.id.list);
        TrashAdapter adapter = (TrashAdapter) list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertTrue(adapter.getGroup(0) instanceof CacheGroup);
        // The cache group's size is the sum of both cache files, 2048 plus 1024.
        assertEquals(3072, adapter.getGroup(0).getSize());
        assertTrue(adapter.getGroup(1) instanceof LogGroup);
        assertTrue(adapter.getGroup(2) instanceof SystemGroup);
        assertEquals("Clean 7.5 KB", buttonText(page));

        // Unticking the log file removes its 3072 bytes, leaving 4608 bytes, shown as 4.5 KB.
        page.onChildClick(list, adapter.getChildView(1, 0, true, null, list), 1, 0, 0);
        assertFalse(adapter.getChild(1, 0).selected);
        assertEquals("Clean 4.5 KB", buttonText(page));

        page.findViewById(R.id.trash_clean_btn).performClick();
        // Five seconds of looper time let the clean delete the files and start the result page.
        idle(5000);

        // Only ticked files are deleted: both caches and the temp file go, while the unticked log
        // and the unlisted keep.txt stay.
        assertFalse(cache.exists() || otherAppCache.exists() || temp.exists());
        assertTrue(log.exists() && keep.exists());
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(TrashCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(page.isFinishing());
        TrashCleanResultActivity shown = Robolectric.buildActivity(TrashCleanResultActivity.class, result).setup().get();
        assertEquals("4.5 KB cleaned", ((TextView) shown.findViewById(R.id.trash_result_size)).getText().toString());
        // The cleaned size is stored as the ticked total, 4608 bytes.
        assertEquals(4608, CleanPrefs.getCleanedSize(app));
    }

    @Test
    public void backWhileScanningAsksAndStopEndsTheScan() throws Exception {
        File log = write(storage, "app.log", 3072);
        // A task that waits on this latch is put on TaskExecutor before the page starts, holding
        // back the scan so the page stays in scanning while the dialog is tested.
        final CountDownLatch gate = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        TrashCleanActivity page;
        Dialog dialog;
        // The latch is opened in finally so a failed assertion cannot leave TaskExecutor blocked
        // for later tests.
        try {
            page = Robolectric.buildActivity(TrashCleanActivity.class).setup().get();
            // Back during a scan opens a confirm dialog instead of leaving.
            page.onBackPressed();
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(page.getString(R.string.trash_scan_stopped_dialog_title),
                    ((TextView) dialog.findViewById(R.id.confirm_dialog_title)).getText().toString());
            // Cancel closes the dialog and keeps the page and the scan running.
            dialog.findViewById(R.id.confirm_dialog_cancel).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(page.isFinishing());

            page.onBackPressed();
            // OK stops the scan; the page finishes once the held scan thread is released.
            dialog.findViewById(R.id.confirm_dialog_ok).performClick();
        } finally {
            gate.countDown();
        }
        // After the gate opens, the stopped scan must end without listing or cleaning anything.
        waitForScan(page);

        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());
        assertTrue("a stopped scan cleans nothing", log.exists());
    }

    @Test
    public void underOneKilobyteGoesStraightToTheResult() throws Exception {
        // A single file of 1000 bytes, under one kilobyte, leads to the result page with no list
        // and no clean.
        File log = write(storage, "small.log", 1000);
        TrashCleanActivity page = Robolectric.buildActivity(TrashCleanActivity.class).setup().get();
        waitForScan(page);

        Intent result = shadowOf(page).getNextStartedActivity();
        assertNotNull(result);
        // The size extra is 0, not 1000, because the file is kept rather than cleaned.
        assertEquals(0, result.getLongExtra(TrashCleanResultActivity.EXTRA_SIZE, -1));
        assertTrue(log.exists());
        TrashCleanResultActivity shown = Robolectric.buildActivity(TrashCleanResultActivity.class, result).setup().get();
        // With a size of 0, the result page shows the plain clean message instead of a size.
        assertEquals(page.getString(R.string.trash_result_clean),
                ((TextView) shown.findViewById(R.id.trash_result_size)).getText().toString());
    }

    @Test
    public void reopeningWithinTwoMinutesReplaysWithoutANewScan() throws Exception {
        write(storage, "app.log", 3072);
        // A last scan 60 s ago is within the two minute window, so the page replays a scan instead
        // of running one.
        CleanPrefs.setLastScanTime(app, System.currentTimeMillis() - 60000);
        TrashCleanActivity page = Robolectric.buildActivity(TrashCleanActivity.class).setup().get();
        // After 200 ms the replay is already showing its scanning text.
        idle(200);
        assertTrue(((TextView) page.findViewById(R.id.trash_scanning_content)).getText().toString()
                .startsWith("Scanning: "));

        // By 2200 ms the replay has started the result page.
        idle(2000);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(TrashCleanResultActivity.class.getName(), result.getComponent().getClassName());
        // The replay never sets an adapter on the list, showing no scan produced it.
        assertNull("no scan result was listed", ((ExpandableListView) page.findViewById(R.id.list)).getExpandableListAdapter());
        // The replay still stamps a new last scan time, within five seconds of now.
        assertTrue(System.currentTimeMillis() - CleanPrefs.getLastScanTime(app) < 5000);
    }
}

/*
 * Checks LockScreenGuideHelper's decision against the config parsed by LockNotifyConfig and the
 * counts and times kept in AdStateStore, then the close button of the prompt fragment hosted in
 * CommonFragmentActivity. Times are passed in as milliseconds, so each limit is reached by moving
 * the checked time forward or the recorded show time back, never by waiting.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.module.screensaver.guide.CommonFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The lock-screen exit prompt: its limits, and its close button. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenPromptTest {
    /**
     * One hour in milliseconds, used for the interval and the day offsets.
     */
    private static final long HOUR = 3600000L;

    /** ModuleRegistry keeps the first app's switch: the test's app starts with its own. */
    @Before
    public void newModuleRegistry() {
        ReflectionHelpers.setStaticField(ModuleRegistry.class, "instance", null);
    }

    /** The prompt's config is kept for the whole run (LockNotifyConfig): switch it off again. */
    @After
    public void switchOff() {
        LockNotifyConfig.parseExitJson("{\"switch\":false}");
    }

    /** What Home records when it opens the prompt. */
    private static void recordPrompt(long now) {
        // Counts one showing and stamps its time, the two values the limits read.
        AdStateStore.increaseLockScreenGuideCount();
        AdStateStore.setLockScreenGuideShowTime(now);
    }

    @Test
    public void promptObeysSwitchIntervalDailyAndTotalLimits() {
        long now = System.currentTimeMillis();
        LockNotifyConfig.parseExitJson("{\"switch\":false,\"interval_time\":6,\"per_day_num\":1,\"total_num\":2}");
        // The switch is off, so the answer is no even though nothing has been shown yet.
        assertFalse(LockScreenGuideHelper.canShowGuideNotification(now));

        LockNotifyConfig.parseExitJson("{\"switch\":true,\"interval_time\":6,\"per_day_num\":1,\"total_num\":2}");
        assertTrue(LockScreenGuideHelper.canShowGuideNotification(now));

        recordPrompt(now);
        // With interval_time 6, five hours after a showing is too soon.
        assertFalse("within the interval", LockScreenGuideHelper.canShowGuideNotification(now + 5 * HOUR));
        assertEquals(1, AdStateStore.getLockScreenPromptDayCount(now));
        // The day count is taken for the day of the time passed in, so a day later it reads 0 and
        // the per-day limit of 1 allows another showing.
        assertEquals(0, AdStateStore.getLockScreenPromptDayCount(now + 24 * HOUR));
        assertTrue("a new day", LockScreenGuideHelper.canShowGuideNotification(now + 24 * HOUR));

        recordPrompt(now);
        // A second showing brings the total to 2. Its time is moved 96 hours before the checked
        // time, so the interval and the day allow it, and only total_num refuses.
        AdStateStore.setLockScreenGuideShowTime(now - 48 * HOUR);
        assertFalse("the total is reached", LockScreenGuideHelper.canShowGuideNotification(now + 48 * HOUR));
    }

    @Test
    public void closeLeavesTheLockScreenOff() {
        // The activity receives the fragment's class name as an extra and hosts that fragment.
        Intent intent = new Intent(RalsaNoApp.getInstance(), CommonFragmentActivity.class)
                .putExtra("fragment_name", LockScreenBackDialogFragment.class.getName());
        Activity prompt = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();

        prompt.findViewById(R.id.lockscreen_dialog_cancel).performClick();

        // Close switches the lock screen off in ModuleRegistry and finishes the activity.
        assertFalse(ModuleRegistry.getInstance(prompt).isLockScreenEnabled());
        assertTrue(prompt.isFinishing());
    }
}

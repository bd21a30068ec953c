package com.galneto.ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralsano.AdStateStore;
import ralsano.ModuleRegistry;
import ralsano.YLocalDispatcher;

@RunWith(RobolectricTestRunner.class)
public class RalsaNoAppTest {
    @Test
    public void applicationFromManifestRunsWhatIsPostedToIt() {
        assertSame(RuntimeEnvironment.getApplication(), RalsaNoApp.getInstance());
        AtomicInteger runs = new AtomicInteger();
        Runnable cancelled = runs::incrementAndGet;
        RalsaNoApp.post(runs::incrementAndGet);
        RalsaNoApp.postDelayed(cancelled, 1000);
        RalsaNoApp.removeCallbacks(cancelled);
        RalsaNoApp.a(runs::incrementAndGet, 500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(2, runs.get());
    }

    @Test
    public void organicFlagReachesTheModuleSwitches() {
        // The lock-screen module is switched on remotely for organic users on this version.
        YLocalDispatcher.setModuleSwitch("screensaver", true, true, true);
        AdStateStore.setOrganic(false);
        RalsaNoApp.getInstance().updateOrganicUser();
        assertFalse(ModuleRegistry.getInstance(RalsaNoApp.getInstance()).isLockScreenEnabled());

        AdStateStore.setOrganic(true);
        RalsaNoApp.getInstance().updateOrganicUser();
        assertTrue(YLocalDispatcher.isOrganicUser());
        assertTrue(ModuleRegistry.getInstance(RalsaNoApp.getInstance()).isLockScreenEnabled());
    }
}

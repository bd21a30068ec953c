/*
 * Checks that the stored organic flag decides whether the lock-screen module is on: with its
 * remote switch set, updateOrganicUser carries AdStateStore's flag to LocalDispatcherPrefs and on
 * to ModuleRegistry.
 */
package com.galneto.ralsano;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ralsano.AdStateStore;
import ralsano.LocalDispatcherPrefs;
import ralsano.ModuleRegistry;

@RunWith(RobolectricTestRunner.class)
public class RalsaNoAppTest {
    /** ModuleRegistry keeps the first app's switch: the test's app starts with its own. */
    @Before
    public void newModuleRegistry() {
        // Clearing the singleton by reflection makes the next getInstance build a fresh registry.
        ReflectionHelpers.setStaticField(ModuleRegistry.class, "instance", null);
    }

    @Test
    public void organicFlagReachesTheModuleSwitches() {
        // The lock-screen module is switched on remotely for organic users on this version.
        LocalDispatcherPrefs.setModuleSwitch("screensaver", true, true, true);
        // A non-organic user keeps the module off despite the switch.
        AdStateStore.setOrganic(false);
        RalsaNoApp.getInstance().updateOrganicUser();
        assertFalse(ModuleRegistry.getInstance(RalsaNoApp.getInstance()).isLockScreenEnabled());

        AdStateStore.setOrganic(true);
        RalsaNoApp.getInstance().updateOrganicUser();
        assertTrue(LocalDispatcherPrefs.isOrganicUser());
        assertTrue(ModuleRegistry.getInstance(RalsaNoApp.getInstance()).isLockScreenEnabled());
    }
}

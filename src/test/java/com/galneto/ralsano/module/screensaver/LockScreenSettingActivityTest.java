/*
 * Checks that LockScreenSettingActivity's switch writes its state through ModuleRegistry and that
 * opening the page from its notification ticks the switch, enables smart charge and cancels the
 * notification. ModuleRegistry is a static singleton holding the Application it was first built
 * with, so it is reset before each test.
 */
package com.galneto.ralsano.module.screensaver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ralsano.ModuleRegistry;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingActivityTest {
    /** ModuleRegistry keeps the first app's switch: the test's app starts with its own. */
    @Before
    public void newModuleRegistry() {
        // Without the reset, getInstance would return the registry of an earlier test's
        // Application and its stored switch.
        ReflectionHelpers.setStaticField(ModuleRegistry.class, "instance", null);
    }

    @Test
    public void switchChangesStoredState() {
        LockScreenSettingActivity page = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        CheckBox box = page.findViewById(R.id.btn_switch);
        // The switch starts off in a fresh app.
        assertFalse(box.isChecked());

        // Each click flips the stored state, so two clicks bring it back off.
        box.performClick();
        assertTrue(ModuleRegistry.getInstance(page).isLockScreenEnabled());
        box.performClick();
        assertFalse(ModuleRegistry.getInstance(page).isLockScreenEnabled());
    }

    @Test
    public void notificationEntryCancelsItAndTurnsFeatureOn() {
        NotificationManager nm = (NotificationManager) RalsaNoApp.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under id 105 so there is one for the page to cancel.
        nm.notify(105, new Notification());
        Intent fromNotification = new Intent(RalsaNoApp.getInstance(), LockScreenSettingActivity.class)
                .putExtra("extra_from", 1);

        // The extra_from value of 1 marks the notification entry; a page opened this way turns the
        // feature on before it is shown.
        LockScreenSettingActivity page = Robolectric.buildActivity(LockScreenSettingActivity.class,
                fromNotification).setup().get();

        assertTrue(((CheckBox) page.findViewById(R.id.btn_switch)).isChecked());
        // The switch and isSmartChargeEnabled agree, so the notification entry stores the same
        // state that the switch reads.
        assertTrue(ModuleRegistry.getInstance(page).isSmartChargeEnabled());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}

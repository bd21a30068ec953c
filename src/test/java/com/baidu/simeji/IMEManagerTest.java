/*
 * Tests app-start bookkeeping and the back-press guide dialog against the application Robolectric
 * builds from the manifest, reading the preferences that code writes.
 */
package com.baidu.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.baidu.simeji.settings.guide.GuidingForUserActivity;
import com.galneto.ralsano.RalsaNoApp;
import com.simejikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ralsano.GuideLimitPrefs;
import ralsano.KeyValuePrefs;
import ralsano.VersionPrefs;

@RunWith(RobolectricTestRunner.class)
public class IMEManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartStoresInstallVersionAndTimeOnlyOnTheFirstStart() {
        // Robolectric created RalsaNoApp from the manifest: its onCreate ran IMEManager.init.
        assertTrue(app instanceof RalsaNoApp);
        assertEquals(173, VersionPrefs.getVersionCode(app));
        assertEquals(173, KeyValuePrefs.getInt(app, "key_install_version_code", 0));
        assertTrue(KeyValuePrefs.getLong(app, "key_install_time", 0L) > 0);
        assertTrue(IMEManager.getInstance().getUser().isNewInstall());

        // Overwriting the install time and running onCreate again shows that a later start keeps
        // the first-start values: the time stays 1234 and the version code stays 173.
        KeyValuePrefs.putLong(app, "key_install_time", 1234L);
        app.onCreate();
        assertEquals(1234L, KeyValuePrefs.getLong(app, "key_install_time", 0L));
        assertEquals(173, VersionPrefs.getVersionCode(app));
    }

    @Test
    public void backPressDialogShowsWithinItsLimitsAndNotBeyond() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Off until a config switches it on for this kind of user (organic, new install).
        assertFalse(IMEManager.showKeyboardDialogForBack(home.getApplicationContext()));

        GuideLimitPrefs.setOrganNewSwitch(app, true);
        // Still inside the protection time after the first start (12 hours by default).
        assertFalse(IMEManager.showKeyboardDialogForBack(home.getApplicationContext()));

        // A protect time of 0 ends the wait at once, so with the switch on, the dialog now shows.
        GuideLimitPrefs.setOrganProtectTime(app, 0);
        assertTrue(IMEManager.showKeyboardDialogForBack(home.getApplicationContext()));
        assertTrue(IMEManager.isKeyboardDialogShowing(app));
        // The show count is 1 after this first show.
        assertEquals(1, GuideLimitPrefs.getFsShowCount(app));

        // The dialog's button opens the guide and closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_fullscreen_btn).performClick();
        // Idling the main looper runs the work the click posted, so the dismissal and the activity
        // start finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IMEManager.isKeyboardDialogShowing(app));
        // getNextStartedActivity takes the oldest recorded start off Robolectric's queue, so that
        // start must be the guide activity.
        assertEquals(GuidingForUserActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Shown once: the next back press is within the interval (24 hours) and shows nothing.
        assertFalse(IMEManager.showKeyboardDialogForBack(home.getApplicationContext()));
    }
}

/*
 * Opens AboutActivity and checks its version label, the privacy row that starts SCWebActivity on a
 * bundled HTML asset, and the user experience plan row that shows a dialog.
 */
package com.galneto.ralsano.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galneto.ralsano.R;
import com.galneto.ralsano.SCWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndOpensPrivacyPageAndPlan() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0.0",
                ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());

        // The privacy row passes its page to SCWebActivity in the url extra as a file path into
        // the app's assets.
        about.findViewById(R.id.privacy_statement).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(SCWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/sc_privacy_content.html", web.getStringExtra("url"));

        about.findViewById(R.id.user_experience_plan_statement).performClick();
        // The dialog appears only after the main looper runs the work the click posted, so it is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

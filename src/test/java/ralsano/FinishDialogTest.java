/*
 * Shows the rate dialog on a Robolectric activity and checks what it records in AdStateStore and
 * what its two buttons do. The show count grows with every showing, across dialog instances, so
 * the second dialog brings it to 2.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galneto.ralsano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rate prompt: each showing counts; Rate opens the Play Store page, Never stops it. */
@RunWith(RobolectricTestRunner.class)
public class FinishDialogTest {

    @Test
    public void rateOpensThePlayStorePageAndNeverStopsThePrompt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FinishDialog dialog = new FinishDialog(activity);
        dialog.show();
        assertEquals(1, AdStateStore.getFinishDialogShowCount());
        // Only checks that a show time was recorded, as a positive timestamp.
        assertTrue(AdStateStore.getFinishDialogShowTime() > 0);

        dialog.findViewById(R.id.finish_dialog_rate).performClick();
        // The shadow records every activity started. The next one must be the market intent built
        // from this app's package name.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(AdStateStore.isFinishDialogAccepted());
        // Besides recording acceptance, Rate also dismisses the dialog.
        assertFalse(dialog.isShowing());

        FinishDialog second = new FinishDialog(activity);
        second.show();
        second.findViewById(R.id.finish_dialog_never).performClick();
        assertTrue(AdStateStore.isFinishDialogDisabled());
        assertEquals(2, AdStateStore.getFinishDialogShowCount());
    }
}

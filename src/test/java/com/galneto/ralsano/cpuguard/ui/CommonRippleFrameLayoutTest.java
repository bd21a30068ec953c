/*
 * Shows that CommonRippleFrameLayout delays its click listener until the ripple has played, except
 * when the view has no size yet, where the click arrives at once. The view is sized by hand with
 * measure and layout, and the main looper's clock is advanced to let the ripple end.
 */
package com.galneto.ralsano.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galneto.ralsano.RalsaNoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A ripple row clicks once its ripple has played; one not laid out yet clicks at once. */
@RunWith(RobolectricTestRunner.class)
public class CommonRippleFrameLayoutTest {

    @Test
    public void clickArrivesAfterTheRipple() {
        CommonRippleFrameLayout row = new CommonRippleFrameLayout(RalsaNoApp.getInstance());
        final int[] clicks = new int[1];
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        row.performClick();
        assertEquals("no size, no ripple", 1, clicks[0]);

        // Measuring and laying out at 200 by 48 gives the row a size, so the next click plays a
        // ripple first.
        row.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 200, 48);
        row.performClick();
        // The second click is held back while the ripple runs, so the count is still 1.
        assertEquals(1, clicks[0]);

        // Within 500 ms of looper time the ripple ends and the held click is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, clicks[0]);
    }
}

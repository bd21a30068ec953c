/*
 * Calls NativeAdLoader.loadAd with a listener that ignores every callback, because only the
 * boolean answer and the counters in AdStateStore matter here. The daily limit is read from the
 * ad_switch_config preferences, and a refused load is reported through StatsReporter.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.galneto.ralsano.RalsaNoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Manual loads of the home native ad stop at the daily limit and start again the next day. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private static final DuAdListener IGNORE = new DuAdListener() {
        @Override
        public void onAdLoaded(DuNativeAd ad) {
        }

        @Override
        public void onError(DuNativeAd ad, AdError error) {
        }

        @Override
        public void onClick(DuNativeAd ad) {
        }
    };

    @Test
    public void loadsStopAtTheDailyLimit() {
        // The reported list is static and outlives a single test, so it is emptied first; the
        // contains check below then sees only this test's reports.
        ReflectionHelpers.<List<?>>getStaticField(StatsReporter.class, "reported").clear();
        // With a limit of 2, two loads pass and the third is refused.
        RalsaNoApp.getInstance().getSharedPreferences("ad_switch_config", 0).edit().putInt("manual_load_limit", 2).apply();
        NativeAdLoader loader = new NativeAdLoader();

        assertTrue(loader.loadAd(IGNORE));
        assertTrue(loader.loadAd(IGNORE));
        assertFalse(loader.loadAd(IGNORE));
        assertTrue(StatsReporter.getReported().toString().contains("\"too_m\":true"));

        // Recording a manual load 24 hours back starts a new day. The count starts over and
        // reaches 1 after the next load.
        AdStateStore.recordManualLoad(System.currentTimeMillis() - 24 * 3600000L);
        assertTrue("a new day", loader.loadAd(IGNORE));
        assertEquals(1, AdStateStore.getManualLoadCount());
    }
}

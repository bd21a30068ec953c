/*
 * Builds MainBannerAdView directly, once around a TestNativeAd and once with no native ad but a
 * ShellNativeAd wrapping an AdData record, and reads the title and button texts the card binds.
 * The first test checks the show report and the click wiring that depends on it, read back from
 * AdStateStore and StatsReporter. The second checks the fallback card's label and the activity its
 * click starts. Both lean on static state, so each resets what it checks.
 */
package com.galneto.ralsano.ad.mainbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dl.shell.common.download.AdData;
import com.duapps.ad.entity.strategy.TestNativeAd;
import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import ralsano.AdChannel;
import ralsano.AdManager;
import ralsano.AdStateStore;
import ralsano.ShellNativeAd;
import ralsano.StatsReporter;

/** The home banner: a DU ad's show report and click, and the fallback ad. */
@RunWith(RobolectricTestRunner.class)
public class MainBannerAdViewTest {

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void duAdIsReportedOnceAndItsClicksCount() {
        // StatsReporter keeps its reports in a static list for the whole process, so it is emptied
        // first; otherwise reports left by another test could satisfy the contains checks below.
        ReflectionHelpers.<List<?>>getStaticField(StatsReporter.class, "reported").clear();
        TestNativeAd ad = new TestNativeAd("Space Game", "Play");
        MainBannerAdView banner = new MainBannerAdView(RalsaNoApp.getInstance(), ad, null);
        assertEquals("Space Game", text(banner, R.id.cooler_home_page_ad_title));
        assertEquals("Play", text(banner, R.id.cooler_home_page_ad_btn_container));
        assertTrue("clicks register only when shown", ad.registeredViews.isEmpty());

        // A second reportShow must not count again: the show count below stays at 1 after two
        // calls.
        banner.reportShow();
        banner.reportShow();

        assertEquals(1, AdStateStore.getShowCount());
        assertTrue(banner.hasShown());
        // The ad's views are registered only once the banner is shown, so this click reaches the
        // report only because reportShow ran first.
        ad.performAdClick();
        String reports = StatsReporter.getReported().toString();
        assertTrue(reports.contains("mb_ad_show"));
        assertTrue(reports.contains("mb_ad_click"));
    }

    @Test
    public void fallbackAdShowsItsRecordAndOpensItsTarget() {
        AdData data = new AdData();
        data.title = "Cleaner Pro";
        data.buttonText = "Get";
        data.clickUrl = "https://example.com/cleaner";
        data.switchKey = "k1";
        // Turns on, for the MAIN_BANNER channel, the same key the record carries in switchKey.
        AdManager.setSwitchOn(AdChannel.MAIN_BANNER, "k1", true);
        MainBannerAdView banner = new MainBannerAdView(RalsaNoApp.getInstance(), null,
                new ShellNativeAd(RalsaNoApp.getInstance(), data));

        assertEquals("Cleaner Pro", text(banner, R.id.cooler_home_page_ad_title));
        assertEquals("Get", text(banner, R.id.cooler_home_page_ad_btn_container));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.cooler_home_page_ad_label).getVisibility());

        banner.performClick();
        Intent opened = shadowOf(RalsaNoApp.getInstance()).getNextStartedActivity();
        assertEquals("https://example.com/cleaner", opened.getDataString());
        // Clears the switch so it does not carry into later tests in the same process.
        AdManager.clear();
    }
}

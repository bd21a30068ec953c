/*
 * Tests CardAdProvider's result-page cards against test ads queued on DuNativeAd for one slot.
 * provider() builds a provider for SLOT whose listener counts errors. Each test calls
 * createCardWithFill for the new result card and reads the card's views, AdStateStore's show count
 * and StatsReporter's reported events. clearReports empties the reporter's static list before each
 * test, and clearAds removes queued ads afterwards, so neither reports nor ads leak between tests.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.admob.NativeAdAMWrapper;
import com.duapps.ad.entity.strategy.TestNativeAd;
import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.cpuguard.ad.BaseCardView;
import com.galneto.ralsano.cpuguard.ad.NewResAMAdView;
import com.galneto.ralsano.cpuguard.ad.NewResAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Result-page cards: a queued ad, no fill, the show limit, and the AdMob format. */
@RunWith(RobolectricTestRunner.class)
public class CardAdProviderTest {
    /**
     * Placement id under which test ads are queued and from which each provider here loads.
     */
    private static final int SLOT = 424242;
    private final Context ctx = RalsaNoApp.getInstance();
    /**
     * Counts onCardError calls from every provider built in one test, since each listener adds to
     * this one field.
     */
    private int errors;

    /** The reports of earlier tests are not this test's. */
    @Before
    public void clearReports() {
        ReflectionHelpers.<List<?>>getStaticField(StatsReporter.class, "reported").clear();
    }

    @After
    public void clearAds() {
        DuNativeAd.clearTestAds();
    }

    private CardAdProvider provider() {
        CardAdProvider provider = new CardAdProvider(ctx, SLOT);
        provider.setListener(new AdCardListener() {
            @Override
            public void onCardLoaded(BaseCardView cardView) {
            }

            @Override
            public void onCardError(AdError error) {
                errors++;
            }
        });
        return provider;
    }

    private static String text(BaseCardView card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void queuedAdFillsTheCardAndCountsAShow() {
        TestNativeAd ad = new TestNativeAd("Space Game", "Play");
        ad.body = "A game";
        DuNativeAd.setTestAds(SLOT, ad);

        // The last argument true allows a fallback card when there is no ad, as the no-fill test
        // shows.
        BaseCardView card = provider().createCardWithFill(CardAdProvider.CardType.NEWRESULTCARD, AdScene.INNER_SINGLE, true);

        assertTrue(card instanceof NewResAdView);
        assertEquals("Space Game", text(card, R.id.single_rp_normal_listitem_name));
        assertEquals("Play", text(card, R.id.single_rp_normal_listitem_free_btn));
        // A filled card counts one show, registers itself with the ad and reports the "sh" action;
        // the click then reports "cl".
        assertEquals(1, AdStateStore.getAdShowCount());
        assertSame(card, ad.registeredViews.get(0));
        assertTrue(StatsReporter.getReported().toString().contains("\"action\":\"sh\""));
        ad.performAdClick();
        assertTrue(StatsReporter.getReported().toString().contains("\"action\":\"cl\""));
    }

    @Test
    public void noFillGivesThePhotoEditorCardOrNothing() {
        CardAdProvider provider = provider();

        // With no queued ad and fallback allowed, the card shows the photo editor text, one error
        // is reported and no show is counted.
        BaseCardView card = provider.createCardWithFill(CardAdProvider.CardType.NEWRESULTCARD, AdScene.INNER_SINGLE, true);
        assertEquals(ctx.getString(R.string.dispatcher_grid_photo_editor_icon_text), text(card, R.id.single_rp_normal_listitem_name));
        assertEquals(1, errors);
        assertEquals(0, AdStateStore.getAdShowCount());

        // Without fallback the same no-fill gives null.
        assertNull(provider.createCardWithFill(CardAdProvider.CardType.NEWRESULTCARD, AdScene.INNER_SINGLE, false));
    }

    @Test
    public void showLimitIsSharedWithTheResultPageCount() {
        DuNativeAd.setTestAds(SLOT, new TestNativeAd("Space Game", "Play"));
        // Presets the shared show count to the configured maximum so the queued ad must be
        // refused.
        AdStateStore.setShowCount(AdSwitchConfig.getMaxShowCount());

        BaseCardView card = provider().createCardWithFill(CardAdProvider.CardType.NEWRESULTCARD, AdScene.INNER_SINGLE, true);

        assertEquals(ctx.getString(R.string.dispatcher_grid_photo_editor_icon_text), text(card, R.id.single_rp_normal_listitem_name));
        // A fresh provider still counts the queued ad, and an over_times report is logged.
        assertEquals(1, provider().getAdCount());
        assertTrue(StatsReporter.getReported().contains("rp_afk=over_times"));
    }

    @Test
    public void adMobInstallAdGetsTheInstallFormat() {
        // An AdMob install ad wrapped with every accessor stubbed except title and call to action,
        // so the card format has to come from the wrapped ad.
        NativeAppInstallAd installAd = new NativeAppInstallAd() {
        };
        DuNativeAd.setTestAds(SLOT, new NativeAdAMWrapper(installAd, null) {
            @Override public String getAdTitle() { return "Chess"; }
            @Override public String getAdBody() { return null; }
            @Override public String getAdCallToAction() { return "Install"; }
            @Override public String getAdIconUrl() { return null; }
            @Override public String getAdCoverImageUrl() { return null; }
            @Override public String getSourceType() { return null; }
            @Override public String getAdSource() { return null; }
            @Override public Object getRealData() { return null; }
            @Override public void registerViewForInteraction(View view) { }
            @Override public void registerViewForInteraction(View view, List<View> views) { }
            @Override public void unregisterView() { }
            @Override public void destroy() { }
            @Override public void setMobulaAdListener(DuAdDataCallBack callBack) { }
        });

        BaseCardView card = provider().createCardWithFill(CardAdProvider.CardType.NEWRESULTCARD, AdScene.INNER_SINGLE, true);

        assertTrue(card instanceof NewResAMAdView);
        assertEquals("Chess", text(card, R.id.toolbox_normal_listitem_name));
        // The card's Google ad view must hold this exact install ad instance.
        assertSame(installAd, ((NativeAppInstallAdView) card.findViewById(R.id.google_ad)).nativeAd);
    }
}

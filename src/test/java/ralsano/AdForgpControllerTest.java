/*
 * Exercises the app-recommendation dialog shown for the Play Store search box. Before each test,
 * setUp registers the store's search field and feeds two apps through
 * AdForgpController.onAdDataReceived. startInStoreSearch starts input on that field and returns
 * the singleton AdRecommendDialog. Each test sets the switch and daily show limit through
 * AdRecommendConfig.parseConfig before starting input, because the dialog is checked right after
 * start. host.hide ends an input so each later start is a separate attempt, and tearDown destroys
 * the host and clears the test ads set on DuNativeAd.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.baidu.simeji.ImeTestHost;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.strategy.TestNativeAd;
import com.simejikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * App recommendations over the keyboard in the Play Store's search box, through the keyboard
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class AdForgpControllerTest {
    /**
     * The Play Store package; the click test also expects the opened intent to be aimed at it.
     */
    private static final String STORE = "com.android.vending";
    private static final int SEARCH_BOX = 0x7f0c0001;

    private Application app;
    private ImeTestHost host;

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        host = new ImeTestHost();
        PopupTestSupport.installEditorApp(STORE, SEARCH_BOX, "com.android.vending:id/search_box_text_input");
        // Two apps stored before every test, each with a display name, a package and a market URL
        // that a tap should open.
        AdForgpController.getInstance(app).onAdDataReceived(new JSONArray()
                .put(new JSONObject().put("app_name", "Notes Pro").put("pkg_name", "com.example.notespro")
                        .put("url", "market://details?id=com.example.notespro"))
                .put(new JSONObject().put("app_name", "Maps Go").put("pkg_name", "com.example.mapsgo")
                        .put("url", "market://details?id=com.example.mapsgo")));
    }

    @After
    public void tearDown() {
        host.destroy();
        DuNativeAd.clearTestAds();
    }

    private AdRecommendDialog startInStoreSearch() {
        host.startInput(host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH), STORE, SEARCH_BOX);
        return AdRecommendDialog.getInstance();
    }

    @Test
    public void theStoreSearchBoxListsTheStoredAppsAndATapOpensItsStorePage() {
        AdRecommendConfig.parseConfig("{\"appad_switch\":true,\"appad_showlimit\":3}");
        AdRecommendDialog dialog = startInStoreSearch();

        assertTrue(dialog.isShowing());
        assertTrue(PopupTestSupport.findText(dialog.rootView, "Notes Pro") != null);
        ((View) PopupTestSupport.findText(dialog.rootView, "Maps Go").getParent()).performClick();
        host.idle();

        Intent open = shadowOf(app).getNextStartedActivity();
        // The intent must target the store package with the app's market URL as data, and the
        // dialog must close afterwards.
        assertEquals(STORE, open.getPackage());
        assertEquals("market://details?id=com.example.mapsgo", open.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theListRespectsItsSwitchAndDailyCapAndClosesWhenTheScreenGoesOff() {
        // With the switch off nothing shows; hide ends that input before the next start.
        AdRecommendConfig.parseConfig("{\"appad_switch\":false,\"appad_showlimit\":3}");
        assertFalse(startInStoreSearch().isShowing());
        host.hide();

        // With a limit of 1 the first start shows, and after screen-off and hide the second start
        // must be refused.
        AdRecommendConfig.parseConfig("{\"appad_switch\":true,\"appad_showlimit\":1}");
        AdRecommendDialog dialog = startInStoreSearch();
        assertTrue(dialog.isShowing());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.idle();
        assertFalse(dialog.isShowing());

        host.hide();
        assertFalse(startInStoreSearch().isShowing());
    }

    @Test
    public void newAppDataReplacesTheListedAppsAtTheNextShow() throws Exception {
        AdRecommendConfig.parseConfig("{\"appad_switch\":true,\"appad_showlimit\":3}");
        assertTrue(PopupTestSupport.findText(startInStoreSearch().rootView, "Notes Pro") != null);
        host.hide();

        // Replaces the stored apps while the dialog is hidden; the next show must list Photo Fix
        // and no longer Notes Pro.
        AdForgpController.getInstance(app).onAdDataReceived(new JSONArray()
                .put(new JSONObject().put("app_name", "Photo Fix").put("pkg_name", "com.example.photofix")
                        .put("url", "market://details?id=com.example.photofix")));
        AdRecommendDialog dialog = startInStoreSearch();

        assertTrue(PopupTestSupport.findText(dialog.rootView, "Photo Fix") != null);
        assertNull(PopupTestSupport.findText(dialog.rootView, "Notes Pro"));
    }

    /** Toolbox download ads fill the list up to ten rows, more than the window shows at once. */
    @Test
    public void aToolboxRowShownAgainAfterScrollingOpensItsOwnApp() throws Exception {
        AdRecommendConfig.parseConfig("{\"appad_switch\":true,\"appad_showlimit\":3}");
        // Eight download-source toolbox ads, each carrying a real AdData whose playUrl a click
        // should open; together with the two stored apps they give more rows than fit on screen.
        TestNativeAd[] toolbox = new TestNativeAd[8];
        for (int i = 0; i < toolbox.length; i++) {
            AdData data = new AdData();
            data.name = "Tool " + i;
            data.pkgName = "com.example.tool" + i;
            data.playUrl = "market://details?id=com.example.tool" + i;
            toolbox[i] = new TestNativeAd(data.name, "Install");
            toolbox[i].adSource = "download";
            toolbox[i].realData = data;
        }
        DuNativeAd.setTestAds(AdPlacement.placementId, toolbox);
        AdRecommendDialog dialog = startInStoreSearch();
        RecyclerView list = (RecyclerView) dialog.rootView.findViewById(R.id.ad_forgp_listview);

        // Scrolling to the end, back to the top and then flinging down lets RecyclerView reuse row
        // views, so Tool 6 lands in a reused row; its click must still open tool6's URL rather
        // than that of a row shown there earlier.
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.fling(0, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(PopupTestSupport.findText(list, "Tool 6") != null);
        toolbox[6].performAdClick();
        host.idle();

        assertEquals("market://details?id=com.example.tool6", shadowOf(app).getNextStartedActivity().getDataString());
    }
}

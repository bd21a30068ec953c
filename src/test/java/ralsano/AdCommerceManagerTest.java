/*
 * Drives the shopping-ad flow end to end under Robolectric. Each test feeds config JSON and
 * product arrays into the static config classes and controllers, starts input in a fake editor
 * through ImeTestHost, taps characters and lets the pop-ups settle. It then inspects the singleton
 * float windows and the intents the app started. setUp resets pop-up state and builds a new host
 * before every test, and tearDown destroys the host and empties DataPipe's static lastValues map
 * so nothing carries over. The chat helpers need a fixed order: config and product data first,
 * then typing, then settle, and only then is the window read.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.simeji.ImeTestHost;
import com.simejikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Shopping ads while typing: a product over a chat field and a product list under a browser's
 * search box, through the keyboard service.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCommerceManagerTest {
    private static final String WHATSAPP = "com.whatsapp";
    private static final String CHROME = "com.android.chrome";
    /**
     * Editor view id passed both to installEditorApp and to startInput, which ties the installed
     * app's field to the field the host starts.
     */
    private static final int FIELD = 0x7f0b0001;
    /**
     * Key code tapped as a backspace; the browser test uses it to remove the final letter before
     * typing it again.
     */
    private static final int DELETE = -5;

    private Application app;
    private ImeTestHost host;

    @Before
    public void setUp() {
        PopupTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        host = new ImeTestHost();
    }

    /** The keyboard and the values pushed at start would reach every later test's app. */
    @After
    public void tearDown() {
        host.destroy();
        ReflectionHelpers.<Map<?, ?>>getStaticField(DataPipe.class, "lastValues").clear();
    }

    /**
     * Builds the JSON that both the chat and browser config classes take, with the keywords fixed
     * to pizza and shoes and a duration of 10000, which the timeout test matches by idling ten
     * seconds. For example, with config(true, 3, 1, 0) a last show 10 minutes ago is refused and
     * one 2 hours ago is allowed.
     */
    private static String config(boolean on, int maxPerDay, int intervalHours, int protectHours) {
        return "{\"ad_commerce_switch\":" + on + ",\"ad_commerce_max_show_time\":" + maxPerDay
                + ",\"ad_commerce_interval\":" + intervalHours + ",\"ad_protect_time\":" + protectHours
                + ",\"ad_key_word\":\"pizza,shoes\",\"ad_commerce_duration\":10000}";
    }

    /**
     * One product whose price "$12.50" the first test expects to be shown split into the sign "$"
     * and the integer part "12".
     */
    private static JSONArray chatProducts() throws Exception {
        return new JSONArray().put(new JSONObject()
                .put("com_name", "Pizza oven").put("price", "$12.50")
                .put("picture_url", PopupTestSupport.pictureUrl("oven.png"))
                .put("direct_url", "https://shop.example.com/oven"));
    }

    /**
     * Config first, then product data, then typing, so the keyword is matched against both.
     */
    private ChatFloatWindow showChatProduct() throws Exception {
        AdCommerceChatConfig.updateConfig(config(true, 3, 0, 0));
        AdCommodityChatController.getInstance(app).updateData(chatProducts());
        return typeTheKeywordInAChat();
    }

    /** "hot pizza" typed in a WhatsApp chat field, the pop-ups' work done: the chat product window. */
    private ChatFloatWindow typeTheKeywordInAChat() throws Exception {
        // Registers a WhatsApp editor for FIELD so the started input is attributed to that
        // package.
        PopupTestSupport.installEditorApp(WHATSAPP, FIELD, "com.whatsapp:id/entry");
        host.startInput(host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND), WHATSAPP, FIELD);
        type("hot pizza");
        // Runs the pop-ups' pending work; without it the window could be read before the typed
        // keyword has been acted on.
        PopupTestSupport.settle();
        return ChatFloatWindow.getInstance();
    }

    private void type(String text) {
        for (char c : text.toCharArray()) {
            host.tap(c);
        }
    }

    @Test
    public void aKeywordInAChatShowsTheProductWhoseTapOpensItsLink() throws Exception {
        ChatFloatWindow window = showChatProduct();

        assertTrue(window.isShowing());
        assertEquals("$", ((TextView) window.rootView.findViewById(R.id.tv_ad_commodity)).getText().toString());
        assertEquals("12", ((TextView) window.rootView.findViewById(R.id.tv_ad_commodity_integer)).getText().toString());
        // Tapping the product layout must start an ACTION_VIEW intent for its direct_url and close
        // the window.
        window.rootView.findViewById(R.id.ll_ad_commodity).performClick();
        host.idle();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://shop.example.com/oven", open.getDataString());
        assertFalse(window.isShowing());
    }

    /** The config channel's values (files/datapipe.json) reach the chat ad when the app starts. */
    @Test
    public void aKeywordInAChatShowsTheProductPushedAtStart() throws Exception {
        // The payload is written to the file the config channel reads, and app.onCreate runs
        // again, so the values arrive as they would at app start, with no direct updateConfig or
        // updateData call.
        JSONObject pushed = new JSONObject().put("ad_commerce_chat_config", new JSONObject(config(true, 3, 0, 0)))
                .put("ad_commodity_chat", chatProducts());
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "datapipe.json"))) {
            out.write(pushed.toString());
        }
        app.onCreate();

        assertTrue(typeTheKeywordInAChat().isShowing());
    }

    @Test
    public void theProductClosesAfterItsTimeAndWhenTheScreenGoesOff() throws Exception {
        ChatFloatWindow window = showChatProduct();
        assertTrue(window.isShowing());
        // Ten seconds matches ad_commerce_duration of 10000 in config, after which the window must
        // have closed on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(window.isShowing());

        // Shown again by hand so the screen-off broadcast has an open window to close.
        window.show();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.idle();
        assertFalse(window.isShowing());
    }

    @Test
    public void aLaterProductWithAPlainPriceShowsNoneOfTheEarlierPrice() throws Exception {
        ChatFloatWindow window = showChatProduct();
        assertTrue(window.isShowing());
        // The first product is closed before new data arrives, so the next keyword match can show
        // the window again.
        AdCommerceManager.getInstance().closeChatAd();
        host.idle();

        AdCommodityChatController.getInstance(app).updateData(new JSONArray().put(new JSONObject()
                .put("com_name", "Pizza cutter").put("price", "7")
                .put("picture_url", PopupTestSupport.pictureUrl("cutter.png"))
                .put("direct_url", "https://shop.example.com/cutter")));
        // " now" keeps pizza in the text, so the next match shows the plain-priced cutter.
        type(" now");
        PopupTestSupport.settle();

        assertTrue(window.isShowing());
        // The price "7" has no sign and no decimals, so both of those views must be empty rather
        // than keeping the earlier product's values.
        assertEquals("", ((TextView) window.rootView.findViewById(R.id.tv_ad_commodity)).getText().toString());
        assertEquals("7", ((TextView) window.rootView.findViewById(R.id.tv_ad_commodity_integer)).getText().toString());
        assertEquals("", ((TextView) window.rootView.findViewById(R.id.tv_ad_commodity_decimals)).getText().toString());
    }

    /** An item without a type is stored beside the typed ones, which stay found by their type. */
    @Test
    public void anItemWithoutATypeDoesNotStopTheOthersBeingStored() {
        // Both items are inserted in one call; the null-typed one must not prevent the chat-typed
        // one from being stored and found.
        CommodityDao store = new CommodityDao(app);
        store.insertCommodities(Arrays.asList(
                new AdCommodityItem("Oven mitt", "$3", "https://shop.example.com/mitt.png", "https://shop.example.com/mitt", null),
                new AdCommodityItem("Pizza stone", "$9", "https://shop.example.com/stone.png", "https://shop.example.com/stone", "chat")));

        List<AdCommodityItem> chat = store.queryByType("chat");
        assertEquals(1, chat.size());
        assertEquals("Pizza stone", chat.get(0).getName());
    }

    @Test
    public void theChatProductRespectsItsSwitchIntervalDailyCapAndNewUserTime() {
        AdCommodityChatController chat = AdCommodityChatController.getInstance(app);
        long now = System.currentTimeMillis();
        // Each block below changes one condition: switch off, the interval, the daily cap, and the
        // new-user protect time.
        AdCommerceChatConfig.updateConfig(config(false, 3, 0, 0));
        assertFalse(chat.canShowAd(WHATSAPP));

        AdCommerceChatConfig.updateConfig(config(true, 3, 1, 0));
        AdCommerceChatConfig.setLastShowTime(app, now - 10 * 60000L);
        assertFalse(chat.canShowAd(WHATSAPP));
        AdCommerceChatConfig.setLastShowTime(app, now - 2 * 3600000L);
        assertTrue(chat.canShowAd(WHATSAPP));
        // Even when the timing allows a show, a package other than WhatsApp is refused.
        assertFalse(chat.canShowAd("com.example.notes"));

        AdCommerceChatConfig.updateConfig(config(true, 2, 0, 0));
        // A last show one millisecond ago with interval 0 leaves the daily cap of 2, already
        // reached, as the only reason for refusal.
        AdCommerceChatConfig.setLastShowTime(app, now - 1);
        AdCommerceChatConfig.setShowCountOneDay(app, 2);
        assertFalse(chat.canShowAd(WHATSAPP));

        AdCommerceChatConfig.updateConfig(config(true, 3, 0, 1));
        AdCommerceChatConfig.setShowCountOneDay(app, 0);
        // An install time 10 seconds ago falls inside the one-hour protect time set by
        // config(true, 3, 0, 1).
        KeyValuePrefs.putLong(app, "key_install_time", now - 10000L);
        assertFalse(chat.canShowAd(WHATSAPP));
    }

    @Test
    public void theExactKeywordInChromesAddressBarListsProductsStoredAfterAFirstEmptyLook() throws Exception {
        AdCommerceBrowserConfig.updateConfig(config(true, 3, 0, 0));
        PopupTestSupport.installEditorApp(CHROME, FIELD, "com.android.chrome:id/url_bar");
        host.startInput(host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO), CHROME, FIELD);
        type("shoes");
        // The first look at "shoes" finds no stored browser products, so no list appears.
        PopupTestSupport.settle();
        BrowserFloatWindow list = BrowserFloatWindow.getInstance();
        assertFalse(list.isShowing());

        AdCommodityBrowserController.getInstance(app).updateData(new JSONArray()
                .put(new JSONObject().put("com_name", "Running shoes").put("direct_url", "https://shop.example.com/run"))
                .put(new JSONObject().put("com_name", "Boots").put("direct_url", "https://shop.example.com/boots")));
        // Deleting and retyping the final s makes the exact keyword be looked up again, now with
        // the two stored products.
        host.tap(DELETE);
        host.tap('s');
        PopupTestSupport.settle();

        assertTrue(list.isShowing());
        // Clicking the second row must open that row's own link, not the first row's.
        PopupTestSupport.findText(list.rootView, "Boots").performClick();
        host.idle();
        assertEquals("https://shop.example.com/boots", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(list.isShowing());
    }
}

package ralsano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.baidu.simeji.IMEManager;
import com.simejikeyboard.R;

import java.util.List;
import java.util.Map;

/**
 * Decides per input field whether a keyword ad is offered: a chat ad for WhatsApp and Messenger
 * message fields, or a search list for the Google app, Chrome and Amazon search boxes.
 */
public class AdCommerceManager {
    private static AdCommerceManager instance;
    private String tag = "AdCommodityPicManager";

    public static AdCommerceManager getInstance() {
        if (instance == null) {
            synchronized (AdCommerceManager.class) {
                if (instance == null) {
                    instance = new AdCommerceManager();
                }
            }
        }

        return instance;
    }

    /**
     * Every construction registers another receiver, including direct calls to this public
     * constructor.
     */
    public AdCommerceManager() {
        registerScreenReceiver();
    }

    private String currentPackage;
    private String[] chatKeywords;
    private String[] browserKeywords;

    private AdCommerceChatProvider chatProvider;
    private AdCommerceBrowserProvider browserProvider;


    private int gifRegionHeight;
    private int editHeight;
    private boolean layoutReady;
    private int keyboardTop;
    private int statusBarHeight;
    private int googleSearchTop;
    private int chromeTop;
    private int amazonSearchTop;

    private Runnable chatCloser;

    private boolean chatActive = false;
    private boolean browserActive = false;

    //软键盘打开时判断输入框是否有变化
    private String lastChatInput = "";
    private String lastBrowserInput = "";

    public void onStartInputView(String packageName, int fieldId) {
        KeyboardLogger.d(tag, "onStartInputView: ");
        PackageManager packageManager = IMEManager.app.getPackageManager();
        String inputId = "";
        try {
            Resources appResources = packageManager.getResourcesForApplication(packageName);
            // fieldId is a resource id in the target app, and the name has the form
            // "package:id/entry". If either lookup throws, inputId stays empty and no branch below
            // matches.
            inputId = appResources.getResourceName(fieldId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        if (isChatEditText(packageName, inputId)) {
            KeyboardLogger.d(tag, "onStartInputView: canshowAdCommerceChat");
            // Forces initLayoutSizes on the next show, because editHeight depends on the chat
            // package. Browser fields do not reset this flag.
            layoutReady = false;
            chatActive = true;
            currentPackage = packageName;
            chatKeywords = AdCommerceChatConfig.getKeyWord(IMEManager.app).split(",");
        } else if (isBrowserSearchBox(packageName, inputId)) {
            KeyboardLogger.d(tag, "onStartInputView: canshowAdCommerceBrowser");
            browserActive = true;
            currentPackage = packageName;
            browserKeywords = AdCommerceBrowserConfig.getKeyWord(IMEManager.app).split(",");
        } else {
            KeyboardLogger.d(tag, "onStartInputView: false");
        }
    }

    private boolean canShowChatAd(String packageName) {
        return AdCommodityChatController
                .getInstance(IMEManager.app).canShowAd(packageName);
    }

    private boolean canShowBrowserAd(String packageName) {
        return AdCommodityBrowserController
                .getInstance(IMEManager.app).canShowAd(packageName);
    }

    private boolean isChatEditText(String packageName, String inputId) {
        if ("com.whatsapp".equals(packageName)) {//输入框的id  是 entry
            return "com.whatsapp:id/entry".equals(inputId);
        } else if ("com.facebook.orca".equals(packageName)) {//facebooke  messager
            return "com.facebook.orca:id/edit_text".equals(inputId)
                    || "com.facebook.orca:id/text_input_bar".equals(inputId);
        }
        KeyboardLogger.d(tag, "isChatEditText: false");
        return false;
    }

    private boolean isBrowserSearchBox(String packageName, String inputId) {
        //监听google 地址栏
        if (packageName.equals("com.google.android.googlequicksearchbox")) {
            return inputId.equals("com.google.android.googlequicksearchbox:id/search_box");
        } else if (packageName.equals("com.android.chrome")) {
            return inputId.equals("com.android.chrome:id/url_bar");
        } else if (packageName.equals("com.amazon.mShop.android.shopping")) {
            return inputId.equals("com.amazon.mShop.android.shopping:id/rs_search_src_text");
        }
        return false;
    }

    public void onChatInputChanged(String text) {
        KeyboardLogger.d(tag, "enableForAdCommerceChat: " + text);
        text = text.trim();
        // Repeated text is ignored. lastChatInput is not cleared in onFinishInputView, so the same
        // text in a later input session is ignored too.
        if (lastChatInput.equals(text)) {
            return;
        }
        lastChatInput = text;

        if (text.equals("")) {
            KeyboardLogger.d(tag, "enableForAdCommerceChat: 输入框内容为空，关闭聊天广告");
            closeChatAd();
            return;
        }
        text = text.toLowerCase();
        //匹配关键字
        if (AdKeywordCache.getInstance().getKeywords() != null) {
            Map<String, AdKeywordInfo> map = AdKeywordCache.getInstance().getKeywords().get();
            // If the whole trimmed input is an exact key in the cached keyword map, no chat ad is
            // shown or closed. Each configured chat keyword the input contains is reported with
            // code 5.
            if (map != null && map.containsKey(text.trim().toLowerCase())) {
                for (String keywordsAd : chatKeywords) {
                    if (text.contains(keywordsAd.toLowerCase())) {
                        AdEventReporter.reportChatError(5);
                    }
                }
                return;
            }
        }
        //匹配关键字
        boolean flag = false;
        // "".split(",") yields one empty element. An empty keyword config therefore takes the else
        // branch, where any non-empty input may show an ad with an empty keyword.
        if (!chatKeywords[0].equals("")) {
            for (String keywordsAd : chatKeywords) {
                if (text.contains(keywordsAd.toLowerCase())) {
                    flag = true;
                    //包含关键字
                    if (!ChatFloatWindow.getInstance().isShowing() && canShowChatAd(currentPackage)) {
                        showChatAd(keywordsAd);//触发筛选展示的关键字
                        return;
                    }
                    // A match stops the scan when the window is already showing or the controller
                    // rejects the app. flag is then true, so the current ad stays open.
                    break;
                }
            }
            //不包含关键字
            if (!flag) {
                closeChatAd();
            }
        } else {
            //没有关键字
            if (!ChatFloatWindow.getInstance().isShowing() && canShowChatAd(currentPackage)) {
                showChatAd("");

            }
        }
    }

    public void onBrowserInputChanged(String text) {
        KeyboardLogger.d(tag, "enableForAdCommerceBrowser: " + text);
        text = text.trim();
        if (lastBrowserInput.equals(text)) {
            return;
        }
        lastBrowserInput = text;

        if (text.equals("")) {
            KeyboardLogger.d(tag, "enableForAdCommerceBrowser: 输入框内容为空，关闭浏览器广告");
            closeBrowserAd();
            return;
        }

        //没有关键字
        if (browserKeywords[0].equals("")) {
            return;
        }
        //匹配输入框关键字列表
        text = text.toLowerCase();
        for (String keywords : browserKeywords) {
            // Browser keywords must equal the whole input, unlike chat, which matches any keyword
            // contained in the text.
            if (text.equals(keywords.toLowerCase())) {
                //包含关键字
                if (!BrowserFloatWindow.getInstance().isShowing() && canShowBrowserAd(currentPackage)) {
                    showBrowserAd(keywords);
                    return;
                }
                break;
            }
        }
        // Reached when nothing matched. It is also reached when a match found the window already
        // showing or the app not allowed, which hides the current list.
        closeBrowserAd();
    }

    /**
     * 显示浏览器广告
     *
     * @param keyword 触发的关键字
     */
    private void showBrowserAd(final String keyword) {
        KeyboardLogger.d(tag, "showAdCommerceBrowser: ");
        // The browser provider caches its first query, so items stored later are not seen while
        // this provider lives.
        if (browserProvider == null) {
            browserProvider = new AdCommerceBrowserProvider(IMEManager.app);
        }
        final List<AdCommodityItem> items = browserProvider.getItems();
        if (items.size() == 0) {
            AdEventReporter.reportBrowserError(4);
            return;
        }

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Sizes are computed once and reused until a chat field starts again.
                if (!layoutReady) {
                    initLayoutSizes();
                    layoutReady = true;
                }
                BrowserFloatWindow.getInstance()
                        .setPositionY(getBrowserTop());
                BrowserFloatWindow.getInstance().setWidth(getBrowserAdWidth());
                BrowserFloatWindow.getInstance().setPositionX(getBrowserAdX());
                BrowserFloatWindow.getInstance().setHeight(getBrowserAdHeight());
                BrowserFloatWindow.getInstance().setItems(items);
                BrowserFloatWindow.getInstance().show();
                AdEventReporter.reportChatList("show", currentPackage, keyword);
            }
        });
    }

    /**
     * 展示聊天广告
     *
     * @param keyword 触发的关键字
     */
    private void showChatAd(final String keyword) {
        KeyboardLogger.d(tag, "showAdCommerceChat: ");
        if (chatProvider == null) {
            chatProvider = new AdCommerceChatProvider(IMEManager.app);
        }
        List<AdCommodityItem> items = chatProvider.getItems();
        if (items.size() == 0) {
            KeyboardLogger.d(tag, "没有广告数据");
            AdEventReporter.reportChatError(4);
            return;
        }
        final AdCommodityItem item = items.get(0);

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!layoutReady) {
                    initLayoutSizes();
                    layoutReady = true;
                }
                ChatFloatWindow.getInstance()
                        .setPositionY(getChatAdY());
                ChatFloatWindow.getInstance().setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                ChatFloatWindow.getInstance().setPositionX(getChatAdX());
                ChatFloatWindow.getInstance().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                ChatFloatWindow.getInstance().showAd(
                        item.getPictureUrl(),
                        item.getPrice(),
                        item.getDirectUrl(),
                        keyword,
                        currentPackage);
                // The auto-close delay counts from this request, not from when the image finishes
                // loading. It fires even if the ad was never shown.
                KeyboardLogger.d(tag, "showAdCommerceChat: " + item.getPictureUrl() + " " + item.getPrice() + " " + item.getDirectUrl());

                //多少m秒后关闭
                // An earlier ad's close still waiting is dropped, so it cannot close this ad early.
                ThreadUtils.removeCallbacks(chatCloser);
                chatCloser = new Runnable() {
                    @Override
                    public void run() {
                        closeChatAd();
                    }
                };
                ThreadUtils.postDelayed(chatCloser, AdCommerceChatConfig.getDuration(IMEManager.app));
            }
        });
    }

    //聊天广告横坐标
    private int getChatAdX() {
        return ScreenUtils.getScreenWidth(IMEManager.app) -
                IMEManager.app.getResources()
                        .getDimensionPixelSize(R.dimen.ad_commodity_chat_shift_x);
    }

    //聊天广告纵坐标,公式是像素为单位
    private int getChatAdY() {
        KeyboardLogger.i(tag, "keyboardTop:" + keyboardTop + ",gifReginHeight" + gifRegionHeight + ",editHeight" + editHeight);
        // Example: keyboardTop 1200, gifRegionHeight 150 and editHeight 100 place the ad at y =
        // 950 px. keyboardTop is the screen height when no keyboard height was stored.
        return keyboardTop -
                gifRegionHeight -
                editHeight;
    }

    //浏览器广告列表高度
    private int getBrowserAdHeight() {
        //列表高度=键盘top-浏览器区域top+偏移，像素
        int height = keyboardTop - getBrowserTop() +
                IMEManager.app.getResources().getDimensionPixelSize(R.dimen.ad_commodity_browser_shift);
        // Example: keyboardTop 1200, a browser top of 300 and a shift of 20 give a list 920 px
        // high.
        return height;
    }

    //浏览器--广告横向
    private int getBrowserAdWidth() {
        // Keeps the list centred: a screen width of 1080 and an x of 24 give a width of 1032.
        // Outside the Google app x is 0, so the list spans the full width.
        return ScreenUtils.getScreenWidth(IMEManager.app) -
                getBrowserAdX() * 2;
    }

    //浏览器--广告横向偏移量
    private int getBrowserAdX() {
        if (currentPackage.equals("com.google.android.googlequicksearchbox")) {
            return IMEManager.app.getResources()
                    .getDimensionPixelSize(R.dimen.ad_commodity_browser_x);
        }
        return 0;
    }

    //浏览器--判断距离状态栏的高度
    private int getBrowserTop() {
        if (currentPackage.equals("com.amazon.mShop.android.shopping")) {
            return amazonSearchTop;
        } else if (currentPackage.equals("com.google.android.googlequicksearchbox")) {
            return googleSearchTop;
        } else if (currentPackage.equals("com.android.chrome")) {
            return chromeTop;
        }
        return chromeTop;
    }

    /**
     * 初始化布局尺寸
     **/
    private void initLayoutSizes() {
        Resources resources = IMEManager.app.getResources();
        gifRegionHeight = resources.getDimensionPixelSize(R.dimen.ad_commodity_chat_height);
        editHeight = resources.getDimensionPixelSize(R.dimen.kb_autogif_whatsapp_edit_height);
        if ("com.whatsapp".equals(currentPackage)) {
            editHeight = resources.getDimensionPixelSize(R.dimen.kb_autogif_whatsapp_edit_height);
        } else if ("com.facebook.orca".equals(currentPackage)) {
            editHeight = resources.getDimensionPixelSize(R.dimen.kb_autogif_messager_edit_height);
        }
        Integer storedKeyboardHeight = KeyboardHeightUtils.getKeyboardHeight(IMEManager.app);
        keyboardTop = ScreenUtils.getScreenHeight(IMEManager.app)
                - (storedKeyboardHeight != null ? storedKeyboardHeight : 0);
        // getIdentifier returns 0 when the framework has no status_bar_height.
        // getDimensionPixelSize then throws Resources.NotFoundException.
        statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        googleSearchTop =
                statusBarHeight + IMEManager.app.getResources()
                        .getDimensionPixelSize(R.dimen.ad_commodity_browser_y);
        // The Amazon and Chrome tops are offsets from googleSearchTop, so all three include the
        // status bar.
        amazonSearchTop =
                googleSearchTop + IMEManager.app.getResources()
                        .getDimensionPixelSize(R.dimen.ad_commodity_browser_amazon_search);
        chromeTop =
                googleSearchTop + IMEManager.app.getResources()
                        .getDimensionPixelSize(R.dimen.ad_commodity_browser_chrome_search);
    }

    //关闭聊天广告
    public void closeChatAd() {
        KeyboardLogger.i(tag, "chat post to close");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                KeyboardLogger.i(AdCommerceManager.this.tag, "chat ask to close");
                ChatFloatWindow.getInstance().hide();
            }
        });
    }

    //关闭浏览器广告
    public void closeBrowserAd() {
        KeyboardLogger.i(tag, "browser post to close");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                KeyboardLogger.i(AdCommerceManager.this.tag, "browser ask to close");
                BrowserFloatWindow.getInstance().hide();
            }
        });
    }

    public boolean isChatActive() {
        return chatActive;
    }

    public boolean isBrowserActive() {
        return browserActive;
    }

    /**
     * Clears state but does not hide open windows. ChatFloatWindow checks isChatActive before
     * showing a loaded image.
     */
    public void onFinishInputView() {
        KeyboardLogger.d(tag, "onFinishInputView: ");
        currentPackage = "";
        chatActive = false;
        browserActive = false;
    }

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Phone state and close-system-dialogs broadcasts also arrive but are ignored. Only
            // screen off closes both ads.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                closeBrowserAd();
                closeChatAd();
            }
        }
    };

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        IMEManager.app.registerReceiver(screenOffReceiver, filter);
    }
}

/*
 * Runs one search pop-up that sits over the host app above the keyboard, offering shuffled
 * hot-word cards and an optional search box. start records the foreground package, registers a
 * receiver that closes the pop-up on the Home or recent-apps key, and for packages in
 * BROWSER_PACKAGES loads hot words whose callback opens the pop-up; showSearchView toggles it on
 * demand. The flags armed, isShowing, showHotWords and showSearchBox are shared state: showPopup
 * builds a fresh PopupWindow through createPopup each time from the two show flags, and hidePopup
 * clears armed and isShowing and dismisses it. release undoes what start set up.
 */
package ralsano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.search.BuzzCardSwipe;
import com.duapps.search.ui.act.SearchFragmentActivity;
import com.simejikeyboard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchViewManager {

    private static final String TAG = "SearchViewManager";
    private static SearchViewManager instance;
    private Context context;
    private boolean browserMatched = false;//是否是浏览器应用
    private String currentPackage;//当前packagename
    /**
     * Set by start for packages that pass its checks and cleared by every hidePopup call, even
     * when nothing is showing; hot words that arrive while it is false are dropped.
     */
    private boolean armed = false;
    private boolean showHotWords = false;//是否需要显示热词区域热词
    private boolean showSearchBox = false;//是否需要显示输入框
    /**
     * textChanged and searchSubmitted describe the current search box only: createPopup resets
     * both, and hidePopup reports them once and clears textChanged.
     */
    private boolean textChanged = false;
    private boolean searchSubmitted = false;
    private int popupWidth;
    private int popupHeight;
    private int popupY;
    private int popupX;

    /**
     * Static, so one window is referenced at a time; createPopup overwrites it and dismissPopup
     * sets it back to null.
     */
    private static PopupWindow popupWindow;

    private RelativeLayout searchContent;//包含搜索框的布局
    private LinearLayout searchList;
    private EditText searchEditText;//搜索框
    private ImageView closeButton;//清除输入内容
    private View clickableDismiss;
    private View contentGap;
    private TextWatcher textWatcher;
    private BroadcastReceiver closeDialogReceiver;



    /**
     * Null means not yet read: isSearchEnabled fills it from the "search_switch" flag on first
     * use, and release resets it so the next call reads the flag again.
     */
    private AtomicBoolean searchEnabled = null;

    private boolean isShowing;

    private static final String[] BROWSER_PACKAGES = new String[]{
            "com.android.chrome",
            "org.mozilla.firefox",
            "com.flynx",
            "com.opera.mini.native",
            "mobi.mgeek.TunnyBrowser",
            "com.ilegendsoft.mercury",
            "org.adblockplus.browser",
            "com.ghostery.android.ghostery",
            "com.kudaponi.bestpuffinbrowsertricks",
            "info.guardianproject.orfox",
            "com.UCMobile.intl",
            "com.mx.browser.star",
            "com.boatbrowser.free",
            "com.baidu.browser.inter",
            "com.edge.player",
            "com.transsion.phoenix",
            "com.ksmobile.cb",
            "com.opera.browser",
            "com.apusapps.browser",
            "com.kangoroeinc.freepuffinpuffinwebbrowsertips2017",
            "mark.via.gp",
            "com.coccoc.trinhduyet",
            "com.superapps.browser",
            "com.gl9.cloudBrowser",
            "com.realindia.indianbrowser",
            "com.yandex.browser",
            "com.opera.browser.beta",
            "com.UCMobile",
            "com.sec.android.app.sbrowser",
            "com.android.browser",
    };

    /**
     * Only the Context from the call that creates the instance is kept; later calls ignore their
     * argument.
     */
    public static SearchViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchViewManager.class) {
                if (instance == null) {
                    instance = new SearchViewManager(context);
                }
            }
        }
        return instance;
    }

    private SearchViewManager(Context context) {
        this.context = context;
    }

    /**
     * Returns at once while search is disabled. The receiver is registered only on the first call
     * that gets past that check, and later calls just update the package and match state. Hot
     * words are requested only for browser packages; for any other app cancelHotWords is called
     * instead.
     */
    public void start(String currentPackage) {
        if (!isSearchEnabled()) {
            return;
        }
        this.currentPackage = currentPackage;
        if (closeDialogReceiver == null) {
            closeDialogReceiver = new SystemDialogReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(closeDialogReceiver, filter);
        }
        // This one package is reported as not a browser and returns before armed is set, so no
        // hot-word load is started for it.
        if ("com.android.vending".equals(currentPackage)) {
            browserMatched = false;
            SearchEventReporter.reportBrowserMatched(browserMatched);
            return;
        }
        armed = true;
        if (isBrowserPackage()) {
            browserMatched = true;
            HotWordService.loadHotWords(context, resultListener);
        } else {
            browserMatched = false;
            HotWordService.cancelHotWords(context);
        }
        SearchEventReporter.reportBrowserMatched(browserMatched);
    }

    static class SystemDialogReceiver extends BroadcastReceiver {

        private SystemDialogReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "homekey" and "recentapps" reasons hide the pop-up; other close-dialog
            // reasons and a missing reason leave it open.
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                // 按下Home键或最近任务键时关闭浮层
                String reason = intent.getStringExtra("reason");
                if(null!=reason){
                    KeyboardLogger.debug(TAG,"action:"+action+",reason:"+reason);
                    if(reason.equals("homekey")) {
                        SearchViewManager.getInstance(context).hidePopup();
                    } else if(reason.equals("recentapps")) {
                        SearchViewManager.getInstance(context).hidePopup();
                    }
                }
            }

        }
    }

    /**
     * Results are dropped if the app is no longer a browser, the list is null or empty, armed
     * is false or the popup is already showing. Because hidePopup clears armed, a late load
     * cannot reopen a popup the user has closed.
     */
    private SearchResultListener resultListener = new SearchResultListener() {

        @Override
        public void onStatus(int size) {
        }

        @Override
        public void onHotWordsLoaded(List<TextView> keys) {
            if (!isBrowserPackage()) {
                return;
            }
            if (keys == null || keys.size() <= 0) {
                return;
            }
            if (!armed || isShowing) {
                return;
            }
            // The flags are set before showPopup because createPopup reads them, and showPopup
            // must run before showCards since searchList only exists once createPopup has inflated
            // the layout.
            showHotWords = true;
            showSearchBox = false;
            showPopup();
            showCards(keys);
        }
    };

    /**
     * 展示搜索View
     *
     * @param showHotWords 是否展示热词区域
     * @param showSearchBox 是否展示搜索框区域
     */
    public void showSearchView(boolean showHotWords, boolean showSearchBox) {
        KeyboardLogger.log(TAG, "展示popupwindow，是否应该展示热词区域==" + showHotWords + "是否需要展示搜索框区域" + showSearchBox);
        this.showSearchBox = showSearchBox;
        this.showHotWords = showHotWords;
        // Acts as a toggle: an open pop-up is hidden and reported with 2, a closed one is shown
        // and reported with 1, and the requested flags are stored either way.
        if (isShowing) {
            hidePopup();
            SearchEventReporter.reportPopup(browserMatched, 2);
        } else {
            showPopup();
            if (this.showHotWords) {
                showCards(HotWordService.getHotWords(context));
            }
            SearchEventReporter.reportPopup(browserMatched, 1);
        }
    }

    public boolean isSearchEnabled() {
        // Cached on the first call, so later changes to "search_switch" are not seen until release
        // clears the cache.
        if (searchEnabled == null) {
            searchEnabled = new AtomicBoolean(BoolPrefsHelper.getBoolean(context, "search_switch", false));
        }
        return searchEnabled.get();
    }

    public boolean isShowing() {
        return isShowing;
    }

    public boolean isVisible() {
        // True only when the pop-up is up and its search box area is visible, so a pop-up showing
        // only hot words counts as showing but not as visible.
        return isShowing() && searchContent != null && searchContent.getVisibility() == View.VISIBLE;
    }

    public void release() {
        hidePopup();
        searchEnabled = null;
        if (closeDialogReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is ignored and the field is still cleared so start can
            // register again.
            try {
                context.unregisterReceiver(closeDialogReceiver);
            } catch (IllegalArgumentException e) {
            }
            closeDialogReceiver = null;
        }
        HotWordService.release(context);
    }

    public boolean isBrowser() {
        return browserMatched;
    }

    /** The app the pop-up was started for. */
    public String getSource() {
        return currentPackage;
    }

    private PopupWindow createPopup() {
        // Sizes are computed first because the PopupWindow constructor at the end uses popupWidth
        // and popupHeight.
        computeLayout();
        // A new layout is inflated on every call, so every view field is rebound to the current
        // pop-up's views.
        RelativeLayout parent = (RelativeLayout) View.inflate(context, R.layout.search_view_container, null);
        searchList = (LinearLayout) parent.findViewById(R.id.search_list);
        contentGap = parent.findViewById(R.id.kb_search_content_gap);
        searchContent = (RelativeLayout) parent.findViewById(R.id.kb_search_content);
        searchEditText = (EditText) parent.findViewById(R.id.kb_search_content_edittext);
        closeButton = (ImageView) parent.findViewById(R.id.kb_search_content_close);
        clickableDismiss = parent.findViewById(R.id.clickable_dismiss);
        if (showHotWords) {
            searchList.setVisibility(View.VISIBLE);
            contentGap.setVisibility(View.GONE);
        } else {
            searchList.setVisibility(View.GONE);
            contentGap.setVisibility(View.VISIBLE);
        }
        if (showSearchBox) {
            AppStats.onEvent("search_edittext", null);
            textChanged = false;
            searchSubmitted = false;
            // The watcher is created once and reused across pop-ups; it is added to each new
            // EditText below and removed again in hidePopup.
            if (textWatcher == null) {
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        textChanged = true;
                    }
                };
            }
            searchContent.setVisibility(View.VISIBLE);
            clickableDismiss.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchEditText.getText().clear();
                }
            });
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the search action submits, and returning false keeps the editor's
                    // default handling. Uri.encode turns, for example, "red shoes" into
                    // "red%20shoes" before it is appended.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String keyword = searchEditText.getText().toString();
                        // The keyword is URL-encoded onto the engine prefix.
                        String jumpUrl = SearchUrlHelper.getSearchUrlPrefix(context, SearchEngineConfig.getInstance(context).getEngine()) + Uri.encode(keyword);
                        Intent intentActivity = new Intent(IMEManager.app, SearchFragmentActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context rather than from an Activity.
                        intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle yahooBundle = new Bundle();
                        yahooBundle.putBoolean("swdbto_key", true);
                        yahooBundle.putString("searchSourceTagKey", Integer.toString(AdPlacement.SEARCH_SID));
                        yahooBundle.putInt("searchSidKey", AdPlacement.SEARCH_SID);
                        yahooBundle.putString("searchUrl", jumpUrl);
                        yahooBundle.putString("searchContentKey", keyword);
                        intentActivity.putExtra("yahooBundleKey", yahooBundle);
                        IMEManager.app.startActivity(intentActivity);
                        KeyboardLogger.log(TAG, "跳转url==" + jumpUrl);
                        searchSubmitted = true;
                        SearchEventReporter.reportSearch(context, keyword, currentPackage, "statistics_search");
                    }
                    return false;
                }
            });
            searchEditText.addTextChangedListener(textWatcher);
            clickableDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidePopup();
                }
            });
        } else {
            searchContent.setVisibility(View.GONE);
            clickableDismiss.setVisibility(View.GONE);
            // A pop-up without a search box is reported as "fail", with 0 when the app matched as
            // a browser and 1 otherwise.
            if (browserMatched) {
                SearchEventReporter.reportSearchBox("fail", 0);
            } else {
                SearchEventReporter.reportSearchBox("fail", 1);
            }
        }

        int triangleHeight = context.getResources().getDimensionPixelSize(R.dimen.search_triangle_height);
        // The window is made taller than the computed area by the triangle dimension.
        popupWindow = new PopupWindow(parent, popupWidth, popupHeight + triangleHeight);
        // Focus is requested only when the search box shows, so its EditText can take typed input;
        // a pop-up with hot words only stays unfocusable.
        if (searchContent.getVisibility() == View.VISIBLE) {
            popupWindow.setFocusable(true);
            SuggestionOverlay.configurePopup(popupWindow, false);
        }
        return popupWindow;
    }

    private View anchorView;

    private void showPopup() {
        if (isShowing) {
            return;
        }
        AdForgpController.getInstance(context).onScreenOff();
        // The pop-up is placed at popupX, popupY over the main keyboard view's window; when that
        // view is null or showAtLocation throws BadTokenException nothing appears, but isShowing
        // is still set, so hidePopup is what resets it.
        anchorView = KeyboardManager.getInstance().getMainKeyboardView();
        PopupWindow popup = createPopup();
        if (popup != null && anchorView != null) {
            try {
                popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
        isShowing = true;
    }

    public void hidePopup() {
        // Cleared before the isShowing check so that late hot words are dropped even when no
        // pop-up is open.
        armed = false;
        if (!isShowing) {
            return;
        }
        isShowing = false;
        if (searchEditText != null) {
            searchEditText.removeTextChangedListener(textWatcher);
        }
        // Usage is reported only if the text was edited: 0 when a search was submitted, 1 when the
        // user typed but left without searching.
        if (textChanged) {
            SearchEventReporter.reportSearchBox("use", searchSubmitted ? 0 : 1);
            textChanged = false;
        }
        dismissPopup();
    }

    private void dismissPopup() {
        if (popupWindow == null) {
            return;
        }
        try {
            // Any exception from dismiss is swallowed and the static reference is cleared
            // regardless, so showPopup can create a new window.
            popupWindow.dismiss();
        } catch (Exception e) {
        }
        popupWindow = null;
    }

    private void showCards(List<TextView> textViews) {
        // The list is copied before shuffling so the caller's list keeps its order; each call
        // appends a new card view to searchList.
        ArrayList<TextView> keys = new ArrayList<TextView>(textViews);
        Collections.shuffle(keys);
        searchList.addView(new BuzzCardSwipe(context, AdPlacement.SEARCH_SID, keys));
        SearchEventReporter.reportPopup(browserMatched, HotWordService.getHotWordsShowType(context));
    }

    private void computeLayout() {
        Resources res = context.getResources();
        Integer keyboardHeight = DisplayUtils.getKeyboardHeight(context);
        int keyboardHeightPx = keyboardHeight == null ? 0 : keyboardHeight;
        // With popupX at 0 the width equals the full screen width. Height example: a 1920 px
        // display, a 700 px keyboard and a 72 px status bar give 1920 - 700 - 72 = 1148 px; an
        // unknown keyboard height counts as 0.
        popupX = 0;
        popupWidth = ScreenDimens.screenWidth - popupX * 2;
        // 浮层高度 = 屏幕高度 - 键盘高度 - 状态栏高度
        int statusBarHeight = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        popupHeight = res.getDisplayMetrics().heightPixels - keyboardHeightPx - statusBarHeight;
        popupY = 0;
    }

    private boolean isBrowserPackage() {
        // Exact, case-sensitive match against BROWSER_PACKAGES; a null currentPackage never
        // matches because equals(null) is false.
        for (String packageName : BROWSER_PACKAGES) {
            if (packageName.equals(currentPackage)) {
                return true;
            }
        }
        return false;
    }
}

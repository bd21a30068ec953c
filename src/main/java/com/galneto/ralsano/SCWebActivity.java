/*
 * Shows one web page in an in-app WebView under a title bar with a back button and a progress bar.
 * The address comes from the url extra that launch puts in the intent and is loaded once from
 * onCreate. Back steps through the WebView's history first and leaves the activity only when there
 * is no earlier page.
 */
package com.galneto.ralsano;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galneto.ralsano.cpuguard.ui.MainTitle;
import com.daldato.lazyswipe.ui.CommonProgressbar;

import ralsano.BasePageActivity;
import ralsano.FontHelper;

/**
 * 智能降温器的webview
 */
public class SCWebActivity extends BasePageActivity {

    private MainTitle titleBar;
    private WebView webView = null;
    private CommonProgressbar progressBar;
    /**
     * Set from the intent in onCreate before initViews loads it; a missing extra leaves it null.
     */
    private String url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sc_webview_layout);
        url = getIntent().getStringExtra("url");
        initViews();
    }

    private void initViews(){
        titleBar = (MainTitle) findViewById(R.id.sc_webview_main_title);
        titleBar.setLeftButtonIcon(R.drawable.ic_title_back_new);
        titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is the privacy statement string, whatever page is loaded.
        titleBar.setTitleText(R.string.privacy_statement_text);
        titleBar.setTitleTextColor(getResources().getColor(R.color.setting_activity_main_title_color));
        titleBar.setTitleTextFont(FontHelper.getInstance(getApplicationContext()).getTypeface());
        titleBar.setLeftRippeAndBgColor(getResources().getColor(R.color.setting_page_main_title_ripple_color), getResources().getColor(R.color.setting_page_main_title_ripple_bg_color));
        progressBar = (CommonProgressbar) findViewById(R.id.message_box_progressbar);
        // Shown from the start and filled from 0 to 100 as the page reports progress.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollbarOverlay(true);
        // This block runs only on releases before API 19.
        if (null != webView && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // fix security holes
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.getSettings().setSavePassword(false);
        }
        WebSettings settings = webView.getSettings();
        // 设置web页面支持js脚本执行
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        // The cache is bypassed, so each load fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Links open in this view; the bar follows the page load and goes when it is done.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again if a later load reports
                // less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Starts the activity from any context; FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start it, and a failed start is swallowed, so callers see no error.
     */
    public static void launch(Context context, final String url){
        Intent intent = new Intent(context, SCWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            return ;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default handling runs
        // and leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && null != webView && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        return "SCWebActivity";
    }
}

/*
 * Opens SCWebActivity with a url extra and checks that its WebView loads that page and that the
 * progress bar stays up until the chrome client reports 100.
 */
package com.galneto.ralsano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCWebActivityTest {

    @Test
    public void loadsTheGivenPageAndHidesTheBarWhenLoaded() {
        // A page bundled in the app's assets, so the url resolves without a network.
        String url = "file:///android_asset/sc_privacy_content.html";
        SCWebActivity page = Robolectric.buildActivity(SCWebActivity.class,
                new Intent(RalsaNoApp.getInstance(), SCWebActivity.class).putExtra("url", url)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        View bar = page.findViewById(R.id.message_box_progressbar);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Progress is reported by hand through the registered WebChromeClient, since Robolectric's
        // WebView loads nothing.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }
}

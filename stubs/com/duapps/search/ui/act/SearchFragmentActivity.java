package com.duapps.search.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the search SDK's result screen: it shows the search it was started with (the
 * "yahooBundleKey" bundle: searchContentKey and searchUrl), or an empty search page.
 */
public class SearchFragmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle search = getIntent().getBundleExtra("yahooBundleKey");
        String word = search == null ? null : search.getString("searchContentKey");
        String url = search == null ? null : search.getString("searchUrl");
        TextView view = new TextView(this);
        view.setText(word == null ? "Search" : word + "\n" + url);
        setContentView(view);
    }
}

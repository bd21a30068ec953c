/*
 * Keeps the sent GIFs as one comma-separated preferences string, newest entry first, rebuilt on
 * each record under the instance lock.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneto.ralsano.RalsaNoApp;

/**
 * The GIFs the user sent, newest first, as "keyword:id" entries (at most 30).
 */
public class GifHistory {
    private static final GifHistory INSTANCE = new GifHistory();
    private static final int MAX = 30;

    public static GifHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void record(GifItem item, AdKeywordInfo keyword) {
        SharedPreferences prefs = RalsaNoApp.getInstance().getSharedPreferences("gif_history", Context.MODE_PRIVATE);
        // A null keyword gives an entry that begins with the colon.
        String entry = (keyword == null ? "" : keyword.getName()) + ":" + item.getId();
        StringBuilder history = new StringBuilder(entry);
        int count = 1;
        for (String old : prefs.getString("sent", "").split(",")) {
            // Empty pieces and an older copy of the new entry are skipped without counting. count
            // starts at 1 for the new entry, so at most 29 old entries follow and the list stays
            // at 30.
            if (!old.isEmpty() && !old.equals(entry) && count++ < MAX) {
                history.append(',').append(old);
            }
        }
        prefs.edit().putString("sent", history.toString()).apply();
    }
}

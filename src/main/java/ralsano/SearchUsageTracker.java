/*
 * Keeps a running count of hot-word searches, and the time of the last one, in the private
 * "search_usage" preferences.
 */
package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the searches started from hot words.
 */
public class SearchUsageTracker {

    private final Context context;

    private SearchUsageTracker(Context context) {
        this.context = context;
    }

    public static SearchUsageTracker getInstance(Context context) {
        // Each call makes a new tracker; the count lives in the preferences file, not in the
        // object.
        return new SearchUsageTracker(context);
    }

    public void onHotWordSearch() {
        SharedPreferences prefs = context.getSharedPreferences("search_usage", Context.MODE_PRIVATE);
        // A missing count reads as 0, so the first search stores 1. apply writes to disk
        // asynchronously.
        prefs.edit().putInt("hot_word_search_count", prefs.getInt("hot_word_search_count", 0) + 1)
                .putLong("hot_word_search_time", System.currentTimeMillis()).apply();
    }
}

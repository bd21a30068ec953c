/*
 * Callback for a hot-word load, with a size report and the loaded hot words as TextViews.
 */
package ralsano;

import android.widget.TextView;

import java.util.List;

/**
 * Answers of a hot-word load (HotWordService.loadHotWords).
 */
public interface SearchResultListener {

    void onStatus(int size);

    void onHotWordsLoaded(List<TextView> keys);
}

/*
 * Holds the search engine choice in a lazily created singleton that is guarded by the class lock.
 * Both getters resolve to the Yahoo constant of SearchUrlHelper, whose getSearchUrlPrefix turns it
 * into the url a word is appended to.
 */
package ralsano;

import android.content.Context;

/**
 * The search engine that hot-word and search-box searches go to.
 */
public class SearchEngineConfig {

    private static SearchEngineConfig instance;

    /**
     * The context is not used; the first call creates the one instance, and later calls return it.
     */
    public static synchronized SearchEngineConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SearchEngineConfig();
        }
        return instance;
    }

    /** Nothing chooses another engine yet, so searches go to Yahoo. */
    public String getEngine() {
        return SearchUrlHelper.ENGINE_YAHOO;
    }

    /** Same as {@link #getEngine()}: the name the buzz cards use. */
    public String getSearchEngine() {
        return getEngine();
    }
}

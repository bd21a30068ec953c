/*
 * Holds a keyword and its GIF list, parsed from one cloud JSON object; the constructor turns a
 * null list into an empty one, so getGifs never returns null.
 */
package ralsano;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A keyword of the cloud keyword list and the GIFs offered for it.
 */
public class AdKeywordInfo {
    private final String name;
    private final List<GifItem> gifs;

    public AdKeywordInfo(String name, List<GifItem> gifs) {
        this.name = name;
        this.gifs = gifs == null ? Collections.<GifItem>emptyList() : gifs;
    }

    /** {"keyword":"pizza","gifs":[GifItem, ...]} */
    public static AdKeywordInfo fromJson(JSONObject object) {
        List<GifItem> gifs = new ArrayList<>();
        JSONArray array = object.optJSONArray("gifs");
        // A missing "gifs" array gives an empty list, and entries that are not objects are
        // skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject gif = array.optJSONObject(i);
            if (gif != null) {
                gifs.add(GifItem.fromJson(gif));
            }
        }
        // A missing keyword gives "", which updateKeywords in AdKeywordCache discards.
        return new AdKeywordInfo(object.optString("keyword", ""), gifs);
    }

    public String getName() {
        return name;
    }

    public List<GifItem> getGifs() {
        return gifs;
    }
}

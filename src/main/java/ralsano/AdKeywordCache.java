/*
 * A singleton holding two things: the current input field's EditorInfo, guarded by the instance
 * lock, and a keyword map swapped whole through an AtomicReference. updateKeywords builds a new
 * map and publishes it in one set, so onTextChanged on another thread sees either the old map or
 * the new one, never one half built. onStartInput records the field; clear and release drop it and
 * keep the keywords.
 */
package ralsano;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.baidu.simeji.SimejiIME;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The field being typed in and the ad keywords (lower-case keyword to its GIF query) that the
 * keyboard reacts to while typing.
 */
public class AdKeywordCache {
    private static final AdKeywordCache INSTANCE = new AdKeywordCache();

    private final AtomicReference<Map<String, AdKeywordInfo>> keywords = new AtomicReference<>();
    private EditorInfo editorInfo;

    public static AdKeywordCache getInstance() {
        return INSTANCE;
    }

    public AtomicReference<Map<String, AdKeywordInfo>> getKeywords() {
        return keywords;
    }

    /**
     * The cloud keyword list, [{"keyword":..,"gifs":[..]}, ...]: replaces the stored keywords.
     */
    public void updateKeywords(JSONArray array) {
        // Entries that are not objects and entries with an empty keyword are skipped; a repeated
        // keyword, in any case, keeps the last entry.
        Map<String, AdKeywordInfo> map = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            AdKeywordInfo info = object == null ? null : AdKeywordInfo.fromJson(object);
            if (info != null && !info.getName().isEmpty()) {
                map.put(info.getName().toLowerCase(), info);
            }
        }
        // An empty array stores an empty map, which matches nothing until the next update.
        keywords.set(map);
    }

    /**
     * Remembers the field input starts in: the service's editor when it is that field, else one
     * made of the package and field id.
     */
    public synchronized void onStartInput(String packageName, int fieldId) {
        SimejiIME ime = KeyboardManager.getInstance().getIme();
        EditorInfo info = ime != null ? ime.getCurrentInputEditorInfo() : null;
        // The service's live editor is kept only when both the field id and the package match;
        // otherwise a new EditorInfo holding just those two values is recorded.
        if (info == null || info.fieldId != fieldId || !TextUtils.equals(info.packageName, packageName)) {
            info = new EditorInfo();
            info.packageName = packageName;
            info.fieldId = fieldId;
        }
        editorInfo = info;
    }

    public synchronized EditorInfo getEditorInfo() {
        return editorInfo;
    }

    /**
     * The text of the field changed: a keyword typed as the whole text shows its GIF strip.
     */
    public void onTextChanged(String text) {
        Map<String, AdKeywordInfo> map = keywords.get();
        // Before the first update the map is null, so no text can match.
        if (map == null || text == null) {
            return;
        }
        // "  Pizza " becomes "pizza" and matches; text with more than the keyword, such as "pizza
        // time", has no entry.
        String keyword = text.trim().toLowerCase();
        AdKeywordInfo info = map.get(keyword);
        if (info != null) {
            AutoEmojiFloatWindow.getInstance().loadEmojis(keyword, info);
            AutoEmojiFloatWindow.getInstance().show();
        }
    }

    public synchronized void clear() {
        editorInfo = null;
    }

    /**
     * The input window was hidden: the field is forgotten, the keywords stay for the next one.
     */
    public void release() {
        clear();
    }
}

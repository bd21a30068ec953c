/*
 * Checks the GIF strip that typing a cached keyword brings up over the keyboard.
 * typeKeywordWithGifs loads the keyword pizza with a given number of GIF entries into
 * AdKeywordCache, then starts input on a field that accepts image/gif content and records every
 * payload in received. It types the keyword and returns the singleton window after settle. The
 * tests then tap the first GIF and check what the field received or the failure toast, or check
 * that too few GIFs show no strip.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.ContentInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.simeji.ImeTestHost;
import com.simejikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The GIF strip a keyword of the keyword list shows over the keyboard, through the keyboard
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoEmojiFloatWindowTest {
    private ImeTestHost host;
    /**
     * Content the field accepted; JUnit builds a new instance for each test, so this list starts
     * empty every time.
     */
    private final List<ContentInfo> received = new ArrayList<>();

    @Before
    public void setUp() {
        PopupTestSupport.reset();
        host = new ImeTestHost();
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    private AutoEmojiFloatWindow typeKeywordWithGifs(int gifCount) throws Exception {
        JSONArray gifs = new JSONArray();
        for (int i = 1; i <= gifCount; i++) {
            // Each entry has a preview and a full GIF, both 40 by 30; ids start at 1, so the first
            // row's file is g1.gif.
            gifs.put(new JSONObject().put("id", i)
                    .put("preview", new JSONObject().put("url", PopupTestSupport.pictureUrl("p" + i + ".png"))
                            .put("width", 40).put("height", 30))
                    .put("gif", new JSONObject().put("url", PopupTestSupport.pictureUrl("g" + i + ".gif"))
                            .put("width", 40).put("height", 30)));
        }
        AdKeywordCache.getInstance().updateKeywords(new JSONArray()
                .put(new JSONObject().put("keyword", "pizza").put("gifs", gifs)));
        EditText field = host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        // Returning null marks the whole payload as consumed; the listener only records it.
        field.setOnReceiveContentListener(new String[]{"image/gif"}, (view, payload) -> {
            received.add(payload);
            return null;
        });
        host.startInput(field);
        for (char c : "pizza".toCharArray()) {
            host.tap(c);
        }
        PopupTestSupport.settle();
        return AutoEmojiFloatWindow.getInstance();
    }

    @Test
    public void aKeywordWithGifsShowsTheStripAndATappedGifIsSentToTheField() throws Exception {
        AutoEmojiFloatWindow strip = typeKeywordWithGifs(5);

        assertTrue(strip.isShowing());
        RecyclerView list = (RecyclerView) strip.rootView.findViewById(R.id.emoji_list);
        list.getChildAt(0).findViewById(R.id.emoji_iv).performClick();
        PopupTestSupport.settle();

        assertFalse(strip.isShowing());
        assertEquals(1, received.size());
        // The sent item must be a content URI whose path ends in .gif.
        Uri sent = received.get(0).getClip().getItemAt(0).getUri();
        assertEquals("content", sent.getScheme());
        assertTrue(sent.toString(), sent.getPath().endsWith(".gif"));
    }

    @Test
    public void aTappedGifWhoseFileCannotBeFetchedSaysSo() throws Exception {
        AutoEmojiFloatWindow strip = typeKeywordWithGifs(5);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Removes every fetched file in image_cache and g1.gif in the cache dir, so the first GIF
        // cannot be found when tapped; the loop needs image_cache to exist after settle.
        for (File fetched : new File(cache, "image_cache").listFiles()) {
            fetched.delete();
        }
        new File(cache, "g1.gif").delete();

        RecyclerView list = (RecyclerView) strip.rootView.findViewById(R.id.emoji_list);
        list.getChildAt(0).findViewById(R.id.emoji_iv).performClick();
        PopupTestSupport.settle();

        // On failure the strip still closes, nothing reaches the field, and the load-failed string
        // is toasted.
        assertFalse(strip.isShowing());
        assertTrue(received.isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dugif_load_gif_failed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fewerThanFiveGifsShowNoStrip() throws Exception {
        // Four GIFs is one fewer than the five with which the other tests see the strip.
        assertFalse(typeKeywordWithGifs(4).isShowing());
    }
}

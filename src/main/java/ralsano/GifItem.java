/*
 * Pairs an id with a preview and a GIF rendition parsed from JSON; the preview is what gets laid
 * out and the GIF what is sent.
 */
package ralsano;

import org.json.JSONObject;

/**
 * A GIF offered for a keyword: a still preview shown first and the animated GIF that is sent.
 */
public class GifItem {
    private final int id;
    private final GifImageInfo preview;
    private final GifImageInfo gif;

    public GifItem(int id, GifImageInfo preview, GifImageInfo gif) {
        this.id = id;
        this.preview = preview;
        this.gif = gif;
    }

    /** {"id":1,"preview":{"url":..,"width":..,"height":..},"gif":{..}}; a missing preview is the gif. */
    public static GifItem fromJson(JSONObject object) {
        // With no gif object, the rendition is parsed from an empty object, giving an empty url
        // and a 1 by 1 size.
        GifImageInfo gif = GifImageInfo.fromJson(object.optJSONObject("gif") != null
                ? object.optJSONObject("gif") : new JSONObject());
        JSONObject preview = object.optJSONObject("preview");
        // A missing id parses as 0, and a missing preview reuses the very same gif rendition
        // object.
        return new GifItem(object.optInt("id"), preview != null ? GifImageInfo.fromJson(preview) : gif, gif);
    }

    public int getId() {
        return id;
    }

    public GifImageInfo getPreviewImage() {
        return preview;
    }

    public GifImageInfo getGifImage() {
        return gif;
    }

    /** The rendition the strip lays out: the preview. */
    public GifImageInfo getDisplayImage() {
        return preview;
    }
}

/*
 * Holds one image rendition's url and pixel size.
 */
package ralsano;

import org.json.JSONObject;

/**
 * One rendition of a GIF: its url and size in pixels.
 */
public class GifImageInfo {
    private final String url;
    private final int width;
    private final int height;

    public GifImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    static GifImageInfo fromJson(JSONObject object) {
        // Missing fields default to an empty url and a 1 by 1 size, so neither dimension is ever
        // zero from parsing.
        return new GifImageInfo(object.optString("url", ""), object.optInt("width", 1),
                object.optInt("height", 1));
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

/*
 * Fetches images by url into a shared cache directory and turns them into bitmaps, single-frame
 * drawables or plain files. Every public loader queues its work with ThreadUtils.execute and sends
 * both outcomes through deliver, which posts the callback, so callers never get a result
 * synchronously. fetch is the only disk and network path: it names files after the url and reuses
 * any non-empty copy.
 */
package ralsano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galneto.ralsano.RalsaNoApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Loads the keyboard's GIFs and pictures. Each url is fetched once into the cache folder on the
 * background thread; results are handed back on the main thread.
 */
public class KeyboardImageLoader {
    private static final KeyboardImageLoader INSTANCE = new KeyboardImageLoader();

    public static KeyboardImageLoader getInstance() {
        return INSTANCE;
    }

    /** The GIFs the keyword list offers for the keyword. */
    public void loadGifList(final AdKeywordInfo info, final ImageLoadCallback<List<GifItem>> callback) {
        // Posted rather than called directly, so the callback runs later even though nothing is
        // loaded; a null info or an empty GIF list counts as a failure.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (info == null || info.getGifs().isEmpty()) {
                    callback.onFailure("no gif");
                } else {
                    callback.onSuccess(info.getGifs());
                }
            }
        });
    }

    public void loadBitmap(final String url, final ImageLoadCallback<Bitmap> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both fetch and decode failures arrive as IOException, so a download error
                    // and an undecodable file both reach onFailure; other exceptions are not
                    // caught here.
                    deliver(callback, decode(fetch(url)), null);
                } catch (IOException e) {
                    deliver(callback, null, e.getMessage());
                }
            }
        });
    }

    /** Same as {@link #loadBitmap}. */
    public void load(String url, ImageLoadCallback<Bitmap> callback) {
        loadBitmap(url, callback);
    }

    public void loadGifDrawable(final String url, final ImageLoadCallback<AnimatedGifDrawable> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap frame = decode(fetch(url));
                    deliver(callback, new AnimatedGifDrawable(context().getResources(), frame), null);
                } catch (IOException e) {
                    deliver(callback, null, e.getMessage());
                }
            }
        });
    }

    public void loadFile(final String url, final ImageLoadCallback<File> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(callback, fetch(url), null);
                } catch (IOException e) {
                    deliver(callback, null, e.getMessage());
                }
            }
        });
    }

    /** On Wi-Fi, fetches the previews of the keyword list's GIFs ahead of use. */
    public void prefetch() {
        // Does nothing off Wi-Fi or when the keyword cache has nothing yet; both the holder and
        // the map it yields are checked for null.
        if (!NetworkUtils.isWifiConnected(context()) || AdKeywordCache.getInstance().getKeywords() == null) {
            return;
        }
        Map<String, AdKeywordInfo> keywords = AdKeywordCache.getInstance().getKeywords().get();
        if (keywords == null) {
            return;
        }
        for (AdKeywordInfo info : keywords.values()) {
            for (final GifItem item : info.getGifs()) {
                // One background task per preview; a failure only logs a warning, and a preview
                // already cached returns without a download.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetch(item.getPreviewImage().getUrl());
                        } catch (IOException e) {
                            KeyboardLogger.logWarning("KeyboardImageLoader", "prefetch failed: " + e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * A null error selects onSuccess with the result, otherwise onFailure with the message; the
     * result is ignored on failure.
     */
    private static <T> void deliver(final ImageLoadCallback<T> callback, final T result, final String error) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    private static Context context() {
        return RalsaNoApp.getInstance();
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not an image: " + file.getName());
        }
        return bitmap;
    }

    /** The cached copy of the url, fetched first when missing. */
    private static File fetch(String url) throws IOException {
        File dir = new File(context().getCacheDir(), "image_cache");
        // If the folder is missing and cannot be created, every load fails.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no cache folder");
        }
        // The file name comes from the url through HashUtils.sha1, so a url maps to one cache
        // file.
        File file = new File(dir, HashUtils.sha1(url));
        // A missing or zero-length file counts as absent, so an empty download is fetched again
        // next time.
        if (file.length() > 0) {
            return file;
        }
        // Bytes go to a .part file first and are renamed only after both streams close, so the
        // final name never points at a half-written download.
        File part = new File(dir, file.getName() + ".part");
        InputStream in = new URL(url).openStream();
        try {
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream; the buffer is never empty, so a 0 never ends
                // the copy early.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // A failed rename leaves the download under the .part name and reports the load as failed.
        if (!part.renameTo(file)) {
            throw new IOException("cannot store " + url);
        }
        return file;
    }
}

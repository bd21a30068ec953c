package ralsano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.baidu.simeji.IMEManager;
import com.simejikeyboard.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Singleton floating window used to present a horizontal list of
 * automatically-suggested GIFs. The window is lazily created: call
 * {@link #getInstance()} to obtain it and
 * {@link #loadEmojis(String,AdKeywordInfo)} to populate it.
 */
public class AutoEmojiFloatWindow extends FloatingWindow {

    // Singleton instance
    private static AutoEmojiFloatWindow instance;

    // ------------------------
    // State fields
    // ------------------------

    // Time at which the last load request started; used for telemetry.
    private long openTime;

    // The keyword passed to the last load request.
    private String keyword;

    // Backing RecyclerView that displays the list of emoji previews.
    private RecyclerView recyclerView;

    // Parameters used for the keyword lookup (passed to KeyboardImageLoader).
    private AdKeywordInfo searchParams;

    // Sent gifs flag: true once a gif has been clicked by the user.
    private boolean sent;

    // Scrolled flag: true once the user has dragged the list.
    private boolean scrolled;

    // Timer used to auto-hide the window after inactivity.
    IdleTimer hideTimer;

    // Models and per-screen sizing
    private List<GifItem> gifList;
    /**
     * Static and overwritten by each constructor run. The adapters read it at layout time.
     */
    private static int itemSize;

    /**
     * Initialise the window root view and apply sizing derived from
     * resources.
     */
    private AutoEmojiFloatWindow(Context context) {
        super(context);
        // The placeholder adapter field is already initialised here, because field initialisers
        // run right after super() returns.
        setContentView(createView(context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.dugif_auto_emoji_float_window_height));
        itemSize = context.getResources().getDimensionPixelSize(R.dimen.dugif_auto_emoji_height);
    }

    /**
     * Lazy initialiser for the singleton instance using double-checked
     * locking.
     */
    public static AutoEmojiFloatWindow getInstance() {
        if (instance == null) {
            synchronized (AutoEmojiFloatWindow.class) {
                if (instance == null) {
                    KeyboardLogger.logDebug("FloatingWindow", "window initialized");
                    // Built on the application context, so the window outlives any single
                    // Activity.
                    instance = new AutoEmojiFloatWindow(IMEManager.app);
                }
            }
        }
        return instance;
    }

    /**
     * Post a hide action for the given window through ThreadUtils.
     */
    public static void dismissWindow(final FloatingWindow window) {
        if (window == null) {
            return;
        }
        // hide() touches views, so it is posted to the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                window.hide();
            }
        });
    }

    /**
     * Show the window. If the ChatFloatWindow is visible, hide it
     * first.
     */
    @Override
    public void show() {
        // Only one of the two floating windows is shown at a time.
        if (ChatFloatWindow.getInstance().isShowing()) {
            ChatFloatWindow.getInstance().hide();
        }
        // Just above the keyboard.
        Integer keyboardHeight = KeyboardHeightUtils.getKeyboardHeight(appContext);
        setPositionY(ScreenUtils.getScreenHeight(appContext) - (keyboardHeight == null ? 0 : keyboardHeight) - getHeight());
        super.show();
    }

    /**
     * Hide the window, detach the adapter and cancel the auto-hide timer.
     */
    @Override
    public void hide() {
        super.hide();
        // sent is not cleared here. loadEmojis resets both flags for the next request.
        if (scrolled && !sent) {
            // The user scrolled but didn't send a gif; clear the
            // scrolled flag.
            scrolled = false;
        }
        // Detaching drops the list. loadEmojis reattaches the placeholder adapter before the next
        // request.
        recyclerView.setAdapter(null);
        if (hideTimer != null) {
            hideTimer.cancel();
            // Nulled so the next loaded image creates a fresh 5000 ms timer.
            hideTimer = null;
        }
    }

    /**
     * Create and wire the view hierarchy including RecyclerView,
     * scroll listener and layout manager. The scroll listener resets the
     * auto-hide timer and logs scroll state transitions.
     */
    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.autoemoji_float_window, null);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.emoji_list);
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    KeyboardLogger.logDebug("FloatingWindow", "SCROLL_STATE_SETTLING");
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardLogger.logDebug("FloatingWindow", "SCROLL_STATE_DRAGGING");
                    // Only a user drag sets scrolled. Settling or programmatic scrolls do not.
                    scrolled = true;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    KeyboardLogger.logDebug("FloatingWindow", "SCROLL_STATE_IDLE");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll resets the auto-hide timer so the
                // window stays visible while the user browses.
                if (hideTimer != null) {
                    // The timer exists only after the first image has loaded. Scrolling before
                    // that does not start it.
                    hideTimer.reset();
                }
            }

        });
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        recyclerView = list;

        recyclerView.setAdapter(adapter);

        return view;

    }

    /**
     * Callbacks used when loading a single emoji item.
     */
    interface LoadCallback {
        void onLoaded();

        void onFailed(String reason);
    }

    /**
     * Load emojis for the provided keyword and search parameters. On a
     * successful request with at least 5 results the real adapter is
     * hooked to the RecyclerView.
     *
     * @param keyword      the keyword of the request
     * @param searchParams parameters for the keyword search
     */
    public void loadEmojis(String keyword, AdKeywordInfo searchParams) {
        this.keyword = keyword;
        this.searchParams = searchParams;

        // Start time for the "load_time" report in EmojiListAdapter.
        openTime = System.currentTimeMillis();
        scrolled = false;
        sent = false;
        recyclerView.setVisibility(View.VISIBLE);
        // The six placeholder cells show while the request is in flight.
        recyclerView.setAdapter(adapter);
        KeyboardLogger.logDebug("FloatingWindow", "net req start");
        KeyboardImageLoader.getInstance().loadGifList(searchParams, new ImageLoadCallback<List<GifItem>>() {
            @Override
            public void onSuccess(final List<GifItem> items) {
                KeyboardLogger.logDebug("FloatingWindow", "net req success");
                // Switch to the real adapter; with fewer than 5 results
                // the window is hidden instead.
                gifList = items;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fewer than 5 results, including an empty list, hide the window instead
                        // of showing a short list.
                        if (items.size() >= 5) {
                            recyclerView.setAdapter(new EmojiListAdapter(items));
                        } else {
                            hide();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String reason) {
                // A failed request dismisses the window.
                dismissWindow(AutoEmojiFloatWindow.this);
            }
        });
    }

    // Placeholder adapter used while loading item previews. It renders a
    // fixed number of empty placeholder cells.
    private RecyclerView.Adapter<PlaceholderViewHolder> adapter = new RecyclerView.Adapter() {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindPlaceholder((PlaceholderViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createPlaceholder(viewGroup, i);
        }

        public PlaceholderViewHolder createPlaceholder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.auto_emoji_fake_loading_list_item, parent, false);
            // Cells are about 1.78 times wider than tall. For example, an itemSize of 100 px gives
            // 178 by 100.
            ViewSizeUtils.setSize(view, (int) (itemSize * 1.78), itemSize);
            return new PlaceholderViewHolder(view);
        }

        public void bindPlaceholder(PlaceholderViewHolder holder, int position) {
            // Placeholders do not require binding work.
        }

        @Override
        public int getItemCount() {
            // Always 6 placeholder cells, whatever the later result count.
            return 6;
        }
    };


    // Minimal RecyclerView.ViewHolder used for placeholder cells.
    class PlaceholderViewHolder extends RecyclerView.ViewHolder {


        public PlaceholderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Real adapter that binds {@link GifItem} objects into item view
     * holders. It also tracks visible items to emit a one-time
     * 'all-shown' load time event once every item that fits on the
     * screen has been loaded.
     */
    class EmojiListAdapter extends RecyclerView.Adapter {
        private List<GifItem> items;

        // Number of items that fit on the screen. Computed by summing
        // preview widths until the screen width is exceeded.
        private int visibleCount = 0;

        // A value of 1 means the item at that position has been shown;
        // char arrays are zero-initialised.
        private final char[] shownFlags;

        // Ensures the 'all visible items shown' telemetry fires at most once
        // per adapter instance.
        private boolean allShownReported;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((EmojiViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createEmojiViewHolder(viewGroup, i);
        }

        public EmojiListAdapter(List<GifItem> items) {
            this.items = items;

            this.visibleCount = computeVisibleCount(items);
            // With a visibleCount of 0 the array is empty. The bounds check in bindItem then skips
            // every item, so "load_time" is never reported.
            this.shownFlags = new char[visibleCount];
            this.allShownReported = false;
        }

        private int computeVisibleCount(List<GifItem> items) {
            int count = 0;
            // The side margin counts twice, once per side of each item.
            int margin = IMEManager.app.getResources().getDimensionPixelOffset(R.dimen.dugif_gif_keyboard_selection_item_margin_side) * 2;
            int screenWidth = ScreenUtils.getScreenSize(IMEManager.app).x;
            int occupyWidth = 0;
            for (GifItem gifItem : items) {
                // Example: screen 1080, itemSize 100, margin 16 and a 200x100 image give 216 px
                // per item. Five items fill 1080 and fit; the sixth reaches 1296 and stops the
                // count at 5.
                float scale = itemSize * 1.0f / gifItem.getDisplayImage().getHeight();
                occupyWidth += (int) (gifItem.getDisplayImage().getWidth() * scale + margin);
                if (occupyWidth <= screenWidth) {
                    count++;
                } else {
                    return count;
                }
            }
            // Reached only when every item fits on screen.
            return items.size();
        }

        /**
         * Returns true when every visible position has been marked as
         * shown.
         */
        private boolean isAllShown(char[] shown) {
            for (char flag : shown) {
                // Only the value 1 counts as shown.
                if (flag != 1) {
                    return false;
                }

            }
            return true;
        }

        public EmojiViewHolder createEmojiViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.auto_emoji_list_item, viewGroup, false);
            return new EmojiViewHolder(view);
        }

        /**
         * Bind a single {@link GifItem} to its viewholder. The callback
         * reports the item show event and the overall load time.
         */
        public void bindItem(EmojiViewHolder vh, final int i) {
            final GifItem item = items.get(i);
            vh.bindItem(item, i, new LoadCallback() {
                @Override
                public void onLoaded() {
                    // Sent every time the item loads into a holder, including after recycling.
                    AutogifReportHelper.reportShowClick(appContext, "show", item.getId(), i);
                    // mark item as shown for telemetry purposes
                    if (i < shownFlags.length) {
                        shownFlags[i] = 1;
                        if (isAllShown(shownFlags) && !allShownReported) {
                            // Example: an openTime of 1000 and a last visible item shown at 3500
                            // report 2500 ms.
                            long showTime = System.currentTimeMillis() - openTime;
                            AutogifReportHelper.reportLoadTime(IMEManager.app, showTime, searchParams.getName());
                            allShownReported = true;
                        }
                    }
                }

                @Override
                public void onFailed(String msg) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * ViewHolder that encapsulates a single preview element. It first
     * loads a preview bitmap, then the GIF for display.
     */
    class EmojiViewHolder extends RecyclerView.ViewHolder {
        // Image view used to render the preview (GIF/image).
        final GifImageView gifView;

        // Loading and failure indicators.
        private final ProgressBar loadingBar;
        private final View failedView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            gifView = (GifImageView) itemView.findViewById(R.id.emoji_iv);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.loading);
            failedView = itemView.findViewById(R.id.load_failed);
            failedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastHelper.show(R.string.dugif_load_gif_failed);
                }
            });
        }

        /**
         * Bind item data, request the preview, then request the GIF and
         * notify the provided callback once it is displayed.
         *
         * The callback semantics are:
         * - onLoaded(): called when the GIF is displayed.
         * - onFailed(message): not called here; failures are reported
         * directly.
         */
        public void bindItem(final GifItem item, final int i, final LoadCallback cb) {
            bindClick(gifView, item, i);

            GifImageInfo size = item.getPreviewImage();
            // Integer arithmetic, so the preview height must be non-zero. For example, itemSize
            // 100 with a 320x180 preview gives a width of 100*320/180 = 177.
            ViewSizeUtils.setSize(gifView, itemSize * size.getWidth()
                    / size.getHeight(), itemSize);

            // Show loading indicator, then load the preview first and the
            // GIF after it.
            showLoading();

            String url = item.getPreviewImage().getUrl();

            loadPreview(url, new LoadCallback() {
                @Override
                public void onLoaded() {
                    // Preview loaded; now request the GIF.
                    LoadCallback callback = new LoadCallback() {
                        @Override
                        public void onLoaded() {
                            cb.onLoaded();
                        }

                        @Override
                        public void onFailed(String msg) {
                            // A GIF failure leaves the preview visible and does not show the
                            // failed view.
                            AutogifReportHelper.reportLoadFail(IMEManager.app, item, "thumbnails", msg);
                        }
                    };
                    // loadGifImage re-tags the view with the GIF url, so a late preview result is
                    // discarded.
                    loadGifImage(item.getGifImage().getUrl(), callback);
                }

                @Override
                public void onFailed(String msg) {
                    // Failure to fetch the preview is reported and
                    // the view shows a failed placeholder.
                    showFailed();
                    // The stage "gray" marks a preview failure; "thumbnails" above marks a GIF
                    // failure.
                    AutogifReportHelper.reportLoadFail(IMEManager.app, item, "gray", msg);
                }
            });
        }

        /**
         * Load the preview bitmap and show it if the view still belongs
         * to the same url.
         */
        private void loadPreview(final String url, final LoadCallback callback) {
            // The tag ties the holder to this request. A recycled holder rebound to another url
            // ignores this result.
            gifView.setTag(url);
            KeyboardImageLoader.getInstance().loadBitmap(url, new ImageLoadCallback<Bitmap>() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Start or reset the idle-hide timer.
                    if (hideTimer == null) {
                        // The window hides after 5000 ms without activity. The timer starts or
                        // resets on any loaded image, even one whose url no longer matches.
                        hideTimer = IdleTimer.start(5000, new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        });
                    } else {
                        hideTimer.reset();
                    }
                    if (TextUtils.equals(url, gifView.getTag().toString())) {
                        Drawable drawable = new BitmapDrawable(IMEManager.app.getResources(), bitmap);
                        showImage(drawable);
                        // When the url no longer matches, neither onLoaded nor onFailed is called.
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (callback != null && TextUtils.equals(url, gifView.getTag().toString())) {
                        callback.onFailed(error);
                    }
                }

            });
        }

        /**
         * Load the GIF drawable and show it if the view still belongs
         * to the same url.
         */
        private void loadGifImage(final String url, final LoadCallback callback) {
            gifView.setTag(url);
            KeyboardImageLoader.getInstance().loadGifDrawable(url, new ImageLoadCallback<AnimatedGifDrawable>() {
                @Override
                public void onSuccess(AnimatedGifDrawable gifDrawable) {
                    // Start or reset the idle-hide timer.
                    if (hideTimer == null) {
                        hideTimer = IdleTimer.start(5000, new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        });
                    } else {
                        hideTimer.reset();
                    }
                    if (TextUtils.equals(url, gifView.getTag().toString())) {
                        showImage(gifDrawable);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }

            });
        }

        /**
         * Display a final image and hide any loading indicators.
         */
        private void showImage(Drawable drawable) {
            gifView.setClickable(true);
            gifView.setImageDrawable(drawable);
            loadingBar.setVisibility(View.INVISIBLE);
            failedView.setVisibility(View.INVISIBLE);
        }

        /**
         * Show the loading indicator and a neutral placeholder.
         */
        private void showLoading() {
            loadingBar.setVisibility(View.VISIBLE);
            gifView.setImageDrawable(appContext.getResources().getDrawable(R.color.dugif_yellow_white));
            gifView.setClickable(false);
            failedView.setVisibility(View.INVISIBLE);
        }

        /**
         * Show a simple failure UI. Clicking the failed view displays a
         * short message.
         */
        private void showFailed() {
            failedView.setVisibility(View.VISIBLE);
            gifView.setImageDrawable(appContext.getResources().getDrawable(R.color.dugif_yellow_white));
            gifView.setClickable(false);
            loadingBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Record the item, copy the GIF file into the permanent directory
         * with a ".gif" suffix and send it through the current IME.
         */
        private void sendGif(final GifItem item) {
            GifHistory.getInstance().record(item, AutoEmojiFloatWindow.this.searchParams);
            KeyboardImageLoader.getInstance().loadFile(item.getGifImage().getUrl(), new ImageLoadCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // The copy keeps the cached file name plus ".gif", for example "abc" becomes
                    // "abc.gif" in the permanent directory.
                    File permanentFile = new File(CacheDirs.getPermanentDir(appContext), result.getName() + ".gif");
                    try {
                        FileHelper.copyFile(result, permanentFile);
                    } catch (IOException e) {
                        KeyboardLogger.logException("FloatingWindow", e);
                        KeyboardLogger.printError("copy file error");
                        // A failed copy sends nothing.
                        return;
                    }
                    MediaSender.sendImage(KeyboardManager.getInstance().getIme(),
                            AdKeywordCache.getInstance().getEditorInfo(), permanentFile.getAbsolutePath(), "", false, "none", new SendCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure() {
                                    // Record a failure event.
                                    AppStats.getInstance().reportValue(IMEManager.app, "gif_send_fail", "1");
                                }
                            });
                }

                @Override
                public void onFailure(String msg) {
                    // Nothing is sent: the user is told and a failure is recorded.
                    ToastHelper.show(R.string.dugif_load_gif_failed);
                    AppStats.getInstance().reportValue(IMEManager.app, "gif_send_fail", "1");
                }

            });
        }

        /**
         * Wire a click listener that hides the window, records telemetry
         * and sends the item when the network is available.
         */
        private void bindClick(GifImageView gifView, final GifItem item, final int i) {
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before hide() so the scrolled flag survives when the user sends a gif.
                    sent = true;
                    // The window hides and telemetry is sent even when there is no network and
                    // nothing is sent.
                    hide();
                    AutogifReportHelper.reportGifRegion(IMEManager.app, "click", searchParams.getName());
                    AutogifReportHelper.reportShowClick(IMEManager.app, "click", item.getId(), i);
                    if (NetworkUtils.isConnected(appContext)) {
                        sendGif(item);
                    } else {
                        ToastHelper.show(R.string.kb_gifsend_network_error);
                    }
                }
            });

        }
    }


}

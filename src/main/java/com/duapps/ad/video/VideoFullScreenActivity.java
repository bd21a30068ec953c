/*
 * Full-screen video ad screen: it looks up the ad from the passed data, plays its locally cached
 * video file, and shows a call-to-action panel over a blurred backdrop made from the ad's cover
 * image or a frame captured from the video. Lifecycle callbacks keep a running total of visible
 * time and the playback position, and both are written to the saved state and read back on
 * recreation. Player state and position callbacks drive the start, progress milestone and
 * completion events sent to the tracker. Completion slides the video away to reveal the panel, and
 * replay brings it back. Back presses are ignored until playback has completed and enough visible
 * time has passed, and then go to any registered handler first.
 */
package com.duapps.ad.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.duapps.ad.video.common.SdkLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.duapps.ad.video.manager.AdManager;
import com.duapps.ad.video.model.AdInfo;
import com.duapps.ad.video.utils.AsyncChain;
import com.duapps.ad.video.utils.BitmapBlur;
import com.duapps.ad.video.utils.DebugLog;
import com.duapps.ad.video.utils.DensityUtil;
import com.duapps.ad.video.utils.EventTracker;
import com.duapps.ad.video.utils.VideoCache;
import com.duapps.ad.video.views.PlayerState;
import com.duapps.ad.video.views.PositionListener;
import com.duapps.ad.video.views.ProgressOverlayView;
import com.galneto.ralsano.cpuguard.ad.RoundImageView;
import com.duapps.ad.video.views.VideoPlayerView;
import com.duapps.ad.video.views.VideoStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ralsano.ImageLoaderFactory;

public class VideoFullScreenActivity extends Activity {

    static final String TAG = VideoFullScreenActivity.class.getSimpleName();
    /**
     * Playback fractions at which PKP progress events go out; updateProgressMilestones turns those
     * still ahead of the resume point into the milestone queue.
     */
    private static final float[] PROGRESS_STOPS = new float[]{0.25f, 0.5f, 0.75f};
    /**
     * When true, onVideoPrepared raises skipAfterMillis to the video duration plus 500 ms, so back
     * stays blocked for about a whole video's worth of visible time.
     */
    private boolean forceWatching;
    private FrameLayout rootContainer;
    private RelativeLayout ctaContainer;
    private LinearLayout portraitCtaLayout;
    private LinearLayout landscapeCtaLayout;
    private ImageView coverImage;
    private String uniqueId;
    private ImageView blurBgImage;
    private Button volumeButton;
    /**
     * Milliseconds spent resumed, grown by accumulateShowTime; canSkip compares it with
     * skipAfterMillis, and it is carried across recreation in the saved state.
     */
    private long showTimeMillis;
    /**
     * Start of the span that the next accumulateShowTime call adds; onResume and canSkip move it
     * to now after folding time in.
     */
    private long resumeTimeMillis = SystemClock.elapsedRealtime();
    /**
     * True between onResume and onPause; reportEventWithData drops its events while this is false.
     */
    private boolean resumed;
    // 是否首次 onResume
    private boolean firstResume = true;
    /**
     * Consulted by onBackPressed once skipping is allowed; replay installs a handler and
     * hideVideoWithAnimation empties the list.
     */
    private List<BackPressHandler> backPressHandlers = new ArrayList<>();
    private FrameLayout mediaLayout;
    /**
     * Pending milestones in ascending order; the position callback checks and removes only the
     * head, so at most one milestone is reported per callback.
     */
    List<ProgressMilestone> progressMilestones = new ArrayList<>();

    /**
     * Drives the volume icon and the player volume, and is sent with every EventData report.
     */
    boolean muted;
    AdInfo adInfo;
    RelativeLayout videoContainer;
    /**
     * 3 dp in pixels; also used as the blur radius passed to BitmapBlur.
     */
    int cornerRadius;
    private boolean startMuted = true;
    boolean playbackCompleted;
    /**
     * Visible time that must be exceeded before back is honoured; onCreate sets 2000 ms and
     * onVideoPrepared may raise it for forceWatching.
     */
    private int skipAfterMillis;
    /**
     * Position the player seeks to once prepared; starts at 1 ms, and onPause overwrites it with
     * the current position.
     */
    private int resumePositionMillis = 1;
    /**
     * Set by the state listener after onVideoPrepared returns; the cover image failure handler
     * reads it to decide between capturing now or later.
     */
    boolean prepared = false;
    /**
     * Backdrop images; processFrame only proceeds while blurredBitmap is null, and
     * releaseResources recycles both.
     */
    Bitmap blurredBitmap;
    Bitmap frameBitmap;
    boolean portrait;
    private String adData;
    /**
     * Set when there is no cover image or the cover failed before the video was prepared;
     * onVideoPrepared then captures a frame.
     */
    private boolean needFrameCapture;
    VideoPlayerView videoView;
    private int predefinedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Default CTA colours, replaced by palette swatches in processFrame; createButtonBackground
     * reads primary and secondary at each call.
     */
    int titleTextColor = Color.WHITE;
    int primaryColor = 0xff44db5e;
    int secondaryColor = 0xff33dd4f;
    private DisplayImageOptions imageOptions;
    private ImageView cornerImage;
    private Intent intent;

    public VideoFullScreenActivity() {
        // Icon and cover loads share these options: a fallback drawable for failed or empty URLs,
        // cached on disk but not in memory.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ad_icon_bg)
                .showImageForEmptyUri(R.drawable.ad_icon_bg)
                .cacheOnDisk(true).cacheInMemory(false).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // Only sets up the image loader, whose instance the cover and icon loads below use.
        ImageLoaderFactory.getImageLoader(this);
        // readArguments may call finish when the ad is missing; the rest of onCreate still runs,
        // initBackground skips its work while finishing, and initViews finishes again when no
        // video file is found.
        readArguments(intent, savedInstanceState);
        playbackCompleted = false;
        // Default skip threshold; onVideoPrepared may raise it when forceWatching is set.
        skipAfterMillis = 2000;
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        setContentView(R.layout.video_full_screen);
        mediaLayout = (FrameLayout) findViewById(R.id.media_layout);
        ctaContainer = (RelativeLayout) findViewById(R.id.container);
        cornerImage = (ImageView) findViewById(R.id.ad_corner_image);
        cornerRadius = DensityUtil.dp2px(this, 3);
        rootContainer = (FrameLayout) findViewById(R.id.root_container);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Background setup errors are printed and swallowed so initViews still runs and the
            // video can play.
            initBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    private void readArguments(Intent intent, Bundle savedInstanceState) {
        // Saved state takes precedence on recreation; only the saved state carries SHOW_TIME, so a
        // fresh launch starts the visible-time total at zero.
        if (savedInstanceState != null) {
            predefinedOrientation = savedInstanceState.getInt("predefinedOrientation",
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            uniqueId = savedInstanceState.getString("uniqueId");
            adData = savedInstanceState.getString("adData");
            forceWatching = savedInstanceState.getBoolean("FORCE_WATCHING", false);
            resumePositionMillis = savedInstanceState.getInt("resumedPos", 1);
            showTimeMillis = savedInstanceState.getLong("SHOW_TIME", 1);
            SdkLog.log(TAG, "bundle oncreate restore：" + resumePositionMillis);
        } else {
            predefinedOrientation = intent.getIntExtra("predefinedOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            uniqueId = intent.getStringExtra("uniqueId");
            forceWatching = intent.getBooleanExtra("FORCE_WATCHING", false);
            adData = intent.getStringExtra("adData");
            resumePositionMillis = intent.getIntExtra("resumedPos", 1);
            SdkLog.log(TAG, "intent oncreate：" + resumePositionMillis);
        }
        loadAd();
    }

    private void loadAd() {
        // Looks the ad up by the raw adData string; a missing ad ends the activity.
        adInfo = AdManager.getInstance().getAd(adData);
        if (adInfo == null) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Folds in the time since the last resume so the saved show time includes it, unless
        // onPause has already folded it in.
        if (resumed) {
            accumulateShowTime();
        }
        // These keys must match the ones readArguments reads back.
        outState.putLong("SHOW_TIME", showTimeMillis);
        outState.putInt("predefinedOrientation", predefinedOrientation);
        outState.putString("uniqueId", uniqueId);
        outState.putBoolean("FORCE_WATCHING", forceWatching);
        outState.putString("adData", adData);
        outState.putInt("resumedPos", resumePositionMillis);
    }

    private void initViews() {
        // Builds the video layer in code: a black container filling the root, the player centred,
        // the volume toggle bottom-left and the progress overlay top-right, both 32 dp with 10 dp
        // margins.
        videoContainer = new RelativeLayout(this);
        videoContainer.setBackgroundColor(Color.BLACK);
        videoContainer.setClipChildren(false);
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView = new VideoPlayerView(this);
        int m = DensityUtil.dp2px(this, 10);
        int d = DensityUtil.dp2px(this, 32);
        volumeButton = new Button(this);
        RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(d, d);
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonLp.setMargins(m, m, m, m);
        // Starts muted; updateVolumeIcon also sets the player volume, so this has to follow
        // creating videoView.
        muted = startMuted;
        updateVolumeIcon();
        volumeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                muted = !muted;
                updateVolumeIcon();
            }

        });
        volumeButton.setLayoutParams(buttonLp);
        videoView.setLayoutParams(lp);
        String videoUri;
        // Plays only a locally cached copy of the video URL; with no cache entry, or no ad, the
        // activity finishes and no listeners or views are added.
        File videoFile = adInfo == null ? null : VideoCache.getInstance().getCachedFile(adInfo.getVideoUrl());
        if (videoFile == null) {
            finish();
        } else {
            videoUri = Uri.fromFile(videoFile).toString();
            videoView.setup(Uri.parse(videoUri));
            SdkLog.log(TAG, "video uri -> " + videoUri);
            videoView.setVideoStateChangeListener(new VideoStateListener() {
                @Override
                public void onStateChanged(PlayerState newState, PlayerState oldState) {
                    switch (newState) {
                        case PREPARED:
                            // Other player states fall through the switch and are ignored.
                            onVideoPrepared(oldState);
                            // Set after onVideoPrepared. A cover image failure before this asks
                            // onVideoPrepared to capture a frame; one after captures at once.
                            prepared = true;
                            break;
                        case PLAYBACK_COMPLETED:
                            // This flag is what lets canSkip, and so back, succeed; it is never
                            // set back to false, not even on replay.
                            playbackCompleted = true;
                            // Each lifecycle event goes out twice: once with EventData, which is
                            // dropped unless resumed, and once plainly with the ad.
                            reportEventWithData("RVE", null);
                            reportEvent("RVE");
                            // Sliding the video away reveals the CTA panel and backdrop
                            // underneath.
                            hideVideoWithAnimation();
                            break;
                    }
                }

                @Override
                public void onBufferUpdate(int percent, int bufferedTotal) {

                }
            });
            final ProgressOverlayView progressOverlay = new ProgressOverlayView(this);
            lp = new RelativeLayout.LayoutParams(d, d);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(m, m, m, m);
            progressOverlay.setLayoutParams(lp);
            videoContainer.addView(videoView);
            videoContainer.addView(volumeButton);
            videoContainer.addView(progressOverlay);
            videoView.setControlsAnchorView(videoContainer);
            rootContainer.addView(videoContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            videoView.setPositionCallback(new PositionListener() {
                @Override
                public void onPositionChanged(final int position, final int bufferPercent, final int duration) {
                    // View updates are posted to the UI thread; the milestone check below runs
                    // directly in the callback.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Whole seconds left, truncated, and a whole percent: position 12400
                            // of 30000 gives 17 s and 41 %.
                            int timeLeft = (duration - position) / 1000;
                            int progress = (int) (100 * 1.0f * position / duration);
                            progressOverlay.updateProgress(progress, timeLeft);
                        }
                    });
                    if (progressMilestones != null && progressMilestones.size() > 0) {
                        ProgressMilestone progressMilestone = progressMilestones.get(0);
                        // Only the head milestone is tested, so crossing two milestones at once
                        // reports them on successive callbacks.
                        if (progressMilestone.isBeyondThreshold(position, duration)) {
                            progressMilestones.remove(0);
                            reportProgress(position, duration, progressMilestone.threshold);
                        }
                    }
                }
            });
        }
    }

    private void onVideoPrepared(PlayerState oldState) {
        SdkLog.log(TAG, "prepared:" + resumePositionMillis);
        // Any value above zero seeks, so a fresh start seeks to 1 ms and a restored one to the
        // saved position.
        if (resumePositionMillis > 0) {
            videoView.seekTo(resumePositionMillis);
        }
        // 已经处于 STARTED 状态时不再调用 start
        if (oldState != PlayerState.STARTED) {
            videoView.start();
            reportEventWithData("RVS", null);
            reportEvent("RVS");
            if (forceWatching) {
                // e.g. a 30000 ms video gives 30500, so back needs more than 30.5 s of visible
                // time.
                skipAfterMillis = videoView.getDuration() + 500;
            }
            // Set when the ad has no cover image, or its cover failed to load before now.
            if (needFrameCapture) {
                captureFrame();
            }
        }
        // Rebuilt on every prepare, so milestones already passed at the resume point are not
        // queued again.
        updateProgressMilestones(resumePositionMillis, videoView.getDuration());
    }

    private void updateProgressMilestones(int resumedMillis, int durationMillis) {
        progressMilestones.clear();
        // The resume fraction is scaled by 0.9 before comparing, so a milestone just behind the
        // resume point is kept: resuming at 550 of 1000 ms gives 0.495 and keeps 0.5 and 0.75,
        // while 900 gives 0.81 and keeps none.
        float resumedProgress = 0.9f * resumedMillis / durationMillis;
        for (int i = 0; i < PROGRESS_STOPS.length; i++) {
            if (resumedProgress < PROGRESS_STOPS[i]) {
                progressMilestones.add(new ProgressMilestone(PROGRESS_STOPS[i]));
            }
        }
    }

    @SuppressWarnings("deprecation")
    final void captureFrame() {
        // Frame retrieval runs on an AsyncChain background step, and processFrame is called from
        // that same background step.
        new AsyncChain<Object>()
                .background(new AsyncChain.AsyncCallback<Object>() {

                    @Override
                    public Object process(Object input) {
                        int keyMillis = adInfo.keyFrameMillis;
                        int durationMillis = videoView.getDuration();
                        SdkLog.log(TAG, "keyMillis->" + keyMillis + ",duration->" + durationMillis);
                        // A key frame past the end moves one second before it (40000 with a 30000
                        // ms video becomes 29000); a result of zero or less falls back to 1000,
                        // e.g. key 900 with duration 800.
                        if (keyMillis > durationMillis) {
                            keyMillis = durationMillis - 1000;
                        }
                        if (keyMillis <= 0) {
                            keyMillis = 1000;
                        }
                        // The position is passed as keyMillis times 1000, the microsecond unit
                        // MediaMetadataRetriever uses; the first try asks for the closest sync
                        // frame.
                        Bitmap frameBitmap = videoView.getFrameAt(1000 * keyMillis, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // 如果第一次 没有获取成功（黑屏） 则前后移动一秒重试
                        if (isInvalidBitmap(frameBitmap) || isBlackFrame(frameBitmap)) {
                            SdkLog.log(TAG, "frameBitmap 2nd trial");
                            // The second try moves one second earlier when above 2000 ms,
                            // otherwise one second later, and asks for the closest frame rather
                            // than a sync frame: 5000 retries at 4000, 1500 at 2500.
                            if (keyMillis > 2000) {
                                keyMillis = keyMillis - 1000;
                            } else {
                                keyMillis = keyMillis + 1000;
                            }
                            frameBitmap = videoView.getFrameAt(1000 * keyMillis, MediaMetadataRetriever.OPTION_CLOSEST);
                        }
                        // 第一第二次都失败
                        if (isInvalidBitmap(frameBitmap)) {
                            SdkLog.log(TAG, "frameBitmap 3rd trial");
                            if (keyMillis > 3000) {
                                keyMillis = keyMillis - 2000;
                            } else {
                                keyMillis = keyMillis + 2000;
                            }
                            frameBitmap = videoView.getFrameAt(1000 * keyMillis, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                        }
                        SdkLog.log(TAG, "frameBitmap finally ok? --> " + isInvalidBitmap(frameBitmap));
                        // processFrame returns at once if all three tries left no usable bitmap.
                        processFrame(frameBitmap);
                        return null;
                    }
                })
                .execute();
    }

    private boolean isInvalidBitmap(Bitmap frameBitmap) {
        return frameBitmap == null || frameBitmap.isRecycled();
    }

    /**
     * 依赖背景图片獲取色值
     */
    final boolean isBlackFrame(Bitmap frameBitmap) {
        // A frame counts as black when the palette has no light vibrant swatch, giving the 0
        // default, or when that swatch is pure black.
        int color = Palette.generate(frameBitmap).getLightVibrantColor(0);
        boolean isBlackFrame;
        if (color == Color.BLACK || color == 0) {
            isBlackFrame = true;
        } else {
            isBlackFrame = false;
        }
        return isBlackFrame;
    }

    final void updateVolumeIcon() {
        volumeButton.setBackgroundResource(muted ? R.drawable.vol_close : R.drawable.vol_open);
        // Volume 0 or 1 is pushed to the player each time the toggle flips, and once at setup.
        videoView.setRequestedVolume(muted ? 0 : 1);
    }

    final void processFrame(final Bitmap frameBitmap) {
        if (frameBitmap == null || frameBitmap.isRecycled()) {
            return;
        }
        // Only the first usable image becomes the backdrop; once the blur result is stored, later
        // covers or frames are ignored.
        if (blurredBitmap == null) {
            this.frameBitmap = frameBitmap;
            // 获取背景颜色，后台线程
            Palette.from(this.frameBitmap).generate(new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    Palette.Swatch vibrant = palette.getVibrantSwatch();
                    Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
                    Palette.Swatch muted = palette.getMutedSwatch();
                    Palette.Swatch lightMuted = palette.getLightMutedSwatch();
                    if (vibrant != null) {
                        primaryColor = vibrant.getRgb();
                        titleTextColor = vibrant.getTitleTextColor();
                        if (lightVibrant != null) {
                            secondaryColor = lightVibrant.getRgb();
                        }
                    } else if (muted != null) {
                        primaryColor = muted.getRgb();
                        titleTextColor = muted.getTitleTextColor();
                        if (lightMuted != null) {
                            secondaryColor = lightMuted.getRgb();
                        }
                    }
                    // Restyles the button of the panel currently shown; a cached panel for the
                    // other orientation is restyled when setupCtaLayout reuses it.
                    TextView button = (TextView) findViewById(R.id.button);
                    if (button != null) {
                        button.setBackgroundDrawable(createButtonBackground());
                        button.setTextColor(titleTextColor);
                    }
                }
            });
            new AsyncChain<Bitmap>()
                    .background(new AsyncChain.AsyncCallback<Bitmap>() {
                        @Override
                        public Bitmap process(Bitmap input) {
                            long startTime = SystemClock.uptimeMillis();
                            // The result is stored in the field on the background thread;
                            // updateBackground checks that field before drawing anything.
                            blurredBitmap = BitmapBlur.blur(frameBitmap, cornerRadius);
                            SdkLog.log(TAG, "do in back doBlur: consume " + (SystemClock.uptimeMillis() - startTime));
                            return blurredBitmap;
                        }
                    })
                    .main(new AsyncChain.AsyncCallback<Bitmap>() {
                        @Override
                        public Bitmap process(Bitmap input) {
                            SdkLog.log(TAG, "do in main updateBigImage");
                            // Passes the stored frame, which is the same bitmap processFrame was
                            // given.
                            updateBackground(VideoFullScreenActivity.this.frameBitmap, input, portrait);
                            return null;
                        }
                    })
                    .execute();
        } else {
            SdkLog.log(TAG, "frame image is null");
        }
    }

    final Drawable createButtonBackground() {
        // Both gradients repeat one colour, giving flat fills with 20 px corners.
        GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{primaryColor, primaryColor});
        normalDrawable.setCornerRadius(20);
        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{secondaryColor, secondaryColor});
        pressedDrawable.setCornerRadius(20);
        StateListDrawable bgDrawable = new StateListDrawable();
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // The empty state set matches every state and StateListDrawable uses the first matching
        // entry, so the pressed entry must be added before it.
        bgDrawable.addState(new int[]{}, normalDrawable);
        return bgDrawable;
    }

    private void updateBackground(Bitmap coverBitmap, Bitmap blurredBitmap, boolean isPortrait) {
        // Checks the field rather than the argument; while the blur is pending the corner image is
        // hidden instead.
        if (this.blurredBitmap != null && !this.blurredBitmap.isRecycled()) {
            blurBgImage.setImageBitmap(blurredBitmap);
            coverImage.setImageBitmap(coverBitmap);
            cornerImage.setVisibility(View.VISIBLE);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Rect rectangle = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // The visible frame's top edge is subtracted so the height excludes the area above the
            // app window.
            int screenHeight = dm.heightPixels - rectangle.top;
            float imageWHRatio = 1.f * coverBitmap.getWidth() / coverBitmap.getHeight();
            float screenWHRatio = 1.f * screenWidth / screenHeight;
            // Fits the cover by height when the screen is relatively wider, otherwise by width: a
            // 1920x1000 landscape screen (1.92) and a 16:9 image (1.78) give 1777x1000; a
            // 1080x1800 portrait screen (0.6) gives 1080x607.
            if (screenWHRatio > imageWHRatio) {
                screenWidth = (int) (screenHeight * imageWHRatio);
                // Portrait with an image ratio under 1.5 forces a 1.8:1 box, e.g. a square image
                // on a 1080-wide screen gets height 600; CENTER_CROP trims the rest.
                if (isPortrait && imageWHRatio < 1.5f) {
                    screenHeight = (int) (screenWidth * 1.0f / 1.8f);
                }
                coverImage.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));

            } else {
                screenHeight = (int) (screenWidth / imageWHRatio);
                if (isPortrait && imageWHRatio < 1.5f) {
                    screenHeight = (int) (screenWidth * 1.0f / 1.8f);
                }
                coverImage.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
            }
            layoutMedia(isPortrait);
        } else {
            // blur bitmap is not ready yet
            cornerImage.setVisibility(View.GONE);
        }

    }

    private void layoutMedia(boolean isPort) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isPort) {
            int m = DensityUtil.dp2px(this, 60);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.setMargins(0, m, 0, 0);
        } else {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.setMargins(0, 0, 0, 0);
        }
        mediaLayout.setLayoutParams(lp);

    }

    @Override
    public void onPause() {
        // Time is folded in before resumed goes false, and events after this point, such as
        // completion while paused, skip reportEventWithData.
        accumulateShowTime();
        resumed = false;
        if (videoView.getVisibility() == View.VISIBLE && videoView != null) {
            // The stored position is what onSaveInstanceState saves and what the next prepare
            // seeks back to.
            resumePositionMillis = videoView.getCurrentPosition();
            videoView.pause();
        }
        SdkLog.log(TAG, "onPause->" + resumePositionMillis);
        super.onPause();
    }

    private void accumulateShowTime() {
        // Callers must move resumeTimeMillis to now afterwards, as onResume and canSkip do, or the
        // next call counts the same span again.
        showTimeMillis += SystemClock.elapsedRealtime() - resumeTimeMillis;
    }

    @Override
    public void onResume() {
        SdkLog.log(TAG, "onResume->");
        // Starts the new visible-time span that onPause or canSkip will fold in.
        resumeTimeMillis = SystemClock.elapsedRealtime();
        resumed = true;
        // RAC goes out once per activity instance; a recreated activity has firstResume true again
        // and reports it anew.
        if (firstResume) {
            // report RAC on the first resume only
            reportEvent("RAC");
            reportEventWithData("RAC", null);
            firstResume = false;
        }
        if (videoContainer.getVisibility() == View.VISIBLE && videoView != null) {
            PlayerState state = videoView.getState();
            // Only a paused or idle player that is shown is restarted. A completed video, or one
            // that back has slid away, stays hidden.
            if (state == PlayerState.PAUSED || state == PlayerState.IDLE) {
                videoView.start();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        SdkLog.log(TAG, "onDestroy->");
        // RAD is reported after the player, panels and bitmaps have been released.
        releaseResources();
        reportEvent("RAD");
        super.onDestroy();
    }

    private void releaseResources() {
        if (videoView != null) {
            // The position callback is cleared before release so no further progress updates reach
            // views being torn down.
            videoView.setPositionCallback(null);
            videoView.release();
            videoView = null;
        }
        if (landscapeCtaLayout != null) {
            landscapeCtaLayout.removeAllViews();
        }
        if (adInfo != null) {
            adInfo.destroy();
        }
        landscapeCtaLayout = null;
        if (portraitCtaLayout != null) {
            portraitCtaLayout.removeAllViews();
        }
        portraitCtaLayout = null;
        rootContainer.removeAllViews();
        // Bitmaps are recycled only after rootContainer's views are removed.
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
    }

    private void reportEvent(String event) {
        // Sends only the event name and ad, whether or not the activity is resumed.
        EventTracker.instance.report(65281, event, adInfo);
    }

    private void reportEventWithData(String event, Object data) {
        if (resumed) {
            // The EventData snapshot carries the mute and orientation flags at the moment of
            // reporting.
            EventTracker.instance.report(65283, event, new EventTracker.EventData(muted, portrait, data, adInfo));
        }
    }

    private void reportProgress(int position, int duration, float threshold) {
        // PKP is not gated on resumed, so it goes out even if a position update arrives while
        // paused.
        EventTracker.instance.report(65283, "PKP", new EventTracker.EventData(muted, portrait, position, duration, threshold, adInfo));
    }

    private boolean canSkip(int delayMillis) {
        // False until playback has completed, whatever the visible time.
        boolean canSkip = false;
        if (playbackCompleted) {
            // Folds the elapsed span in and restarts the timer, so repeated checks keep adding
            // without counting a span twice.
            accumulateShowTime();
            resumeTimeMillis = SystemClock.elapsedRealtime();
            DebugLog.log(TAG, "showTimeMilli=" + showTimeMillis + ",showTimeMilli + plus="
                    + (showTimeMillis + delayMillis) + ",skipAfterMillis=" + skipAfterMillis);
            // Strictly greater: with the 2000 ms default, 1800 ms shown plus a 300 ms allowance is
            // 2100 and passes, while exactly 2000 does not.
            if (showTimeMillis + delayMillis > skipAfterMillis) {
                canSkip = true;
            }
        }
        return canSkip;
    }

    @Override
    public void onBackPressed() {
        // Before completion, or before enough visible time, back does nothing at all.
        if (canSkip(0)) {
            boolean handled = false;
            // Iterates a copy because the replay handler calls hideVideoWithAnimation, which
            // clears the list during the loop.
            for (BackPressHandler handler : new ArrayList<>(backPressHandlers)) {
                // Every handler runs even after one returns true; any true suppresses the default
                // finish.
                if (handler.interceptBack()) {
                    handled = true;
                }
            }
            if (!handled) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkLog.log(TAG, "onConfigurationChanged-->" + newConfig);
        // Handles rotation in place: recomputes the backdrop sizes and swaps in the CTA panel for
        // the new orientation.
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        relayoutBackground();
        refreshCta();
    }

    private void refreshCta() {
        setupCtaLayout();
    }

    private void relayoutBackground() {
        // Nothing to lay out until a blur exists; processFrame lays the backdrop out once its blur
        // finishes.
        if (blurredBitmap != null) {
            updateBackground(frameBitmap, blurredBitmap, portrait);
        }
    }

    @SuppressWarnings("deprecation")
    private void initBackground() {
        if (!isFinishing()) {
            blurBgImage = (ImageView) findViewById(R.id.blur_bg);
            if (blurBgImage != null) {
                // Empty drawables act as placeholders until updateBackground sets the blurred
                // image.
                blurBgImage.setBackgroundDrawable(new BitmapDrawable());
                blurBgImage.setImageDrawable(new BitmapDrawable());
            }
            findViewById(R.id.replay).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    replay();
                }
            });
            coverImage = (ImageView) findViewById(R.id.image);
            // The cover load starts before the CTA panel is set up; its colours reach the button
            // either at bind time or through the palette callback.
            loadCoverImage();
            setupCtaLayout();
        }
    }

    private void loadCoverImage() {
        if (adInfo.hasCoverImage()) {
            // A cover image is tried first; frame capture is only a fallback for it.
            needFrameCapture = false;
            ImageLoader.getInstance().loadImage(adInfo.imageUrl, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Falls back to frame capture now if the video is already prepared, else
                    // once it is.
                    if (prepared) {
                        captureFrame();
                    } else {
                        needFrameCapture = true;
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A cover that arrives after a captured frame has been blurred is ignored by
                    // processFrame.
                    processFrame(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            // No cover image: a frame is captured once the video is prepared.
            needFrameCapture = true;
        }
    }

    private void setupCtaLayout() {
        // Each call removes the panel now in the container and adds the one for the current
        // orientation, inflating and binding it only the first time; both panels stay cached for
        // later switches.
        final boolean reused;
        final View container = findViewById(R.id.app_info);
        if (container != null) {
            ctaContainer.removeView(container);
        }
        coverImage.setBackgroundResource(R.drawable.ad_image_bg);
        LinearLayout ctaLayout;
        if (portrait) {
            if (portraitCtaLayout == null) {
                reused = false;
                ctaLayout = (LinearLayout) View.inflate(this, R.layout.reward_cta_bottom_port, null);
                // 竖屏
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The portrait panel sits below the media area and is anchored to the bottom.
                lp.addRule(RelativeLayout.BELOW, R.id.media_layout);
                bindCtaView(ctaLayout, lp);
            } else {
                reused = true;
                ctaLayout = portraitCtaLayout;
            }
        } else {
            if (landscapeCtaLayout == null) {
                reused = false;
                ctaLayout = (LinearLayout) View.inflate(this, R.layout.reward_cta_bottom_land, null);
                // 横屏
                int ctaHeight = getResources().getDimensionPixelSize(R.dimen.interstitial_screen_land_content_height);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ctaHeight);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bindCtaView(ctaLayout, lp);
            } else {
                reused = true;
                ctaLayout = landscapeCtaLayout;
            }
        }
        ctaContainer.addView(ctaLayout);
        // A cached panel's button was styled when it was bound; the palette colours may have
        // changed since, so its background is rebuilt, while its text colour stays as bound.
        if (reused) {
            TextView button = (TextView) ctaLayout.findViewById(R.id.button);
            button.setBackgroundDrawable(createButtonBackground());
        }
        if (portrait) {
            portraitCtaLayout = ctaLayout;
        } else {
            landscapeCtaLayout = ctaLayout;
        }
        // Registers the container again on every call, including each orientation switch; CTA
        // clicks report RVC.
        adInfo.registerView(ctaContainer, new AdInfo.CtaClickListener() {
            @Override
            public void onCtaClick() {
                reportEvent("RVC");
            }
        });
    }

    private void bindCtaView(View ctaLayout, RelativeLayout.LayoutParams lp) {
        RoundImageView iconImage = (RoundImageView) ctaLayout.findViewById(R.id.icon);
        TextView button = (TextView) ctaLayout.findViewById(R.id.button);
        TextView title = (TextView) ctaLayout.findViewById(R.id.title);
        TextView desc = (TextView) ctaLayout.findViewById(R.id.desc);
        final String imageUrl = adInfo.iconUrl;
        // With no icon URL the icon view is hidden; otherwise it shows a placeholder background
        // while the image loads.
        if (TextUtils.isEmpty(imageUrl)) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setBackgroundResource(R.drawable.ad_icon_bg);
            SdkLog.log(TAG, "display icon Image: " + imageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, iconImage, imageOptions);
        }
        button.setText(adInfo.ctaText);
        button.setTextColor(titleTextColor);
        button.setBackgroundDrawable(createButtonBackground());
        title.setText(adInfo.title);
        desc.setText(adInfo.description);
        ctaLayout.setLayoutParams(lp);
        // Marks the panel so the next setupCtaLayout call can find and remove it.
        ctaLayout.setId(R.id.app_info);
    }

    final void replay() {
        // playbackCompleted stays true, so canSkip still passes during replay and back reaches
        // this handler, which pauses and slides the video away instead of finishing.
        backPressHandlers.clear();
        backPressHandlers.add(new BackPressHandler() {
            @Override
            public boolean interceptBack() {
                videoView.pause();
                hideVideoWithAnimation();
                return true;
            }
        });
        // The container may still be GONE from the earlier slide-out, so it is shown before
        // restarting.
        videoContainer.setVisibility(View.VISIBLE);
        videoView.start();
        // Started and then sought to 1 ms to play again from the beginning.
        videoView.seekTo(1);
    }

    final void hideVideoWithAnimation() {
        // Emptied so that, once the video is hidden, back falls through to the default finish.
        backPressHandlers.clear();
        // Slides left by one full width over 250 ms, accelerating; only when it ends is the
        // container set GONE, which also keeps onResume from restarting the player.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                videoContainer.setVisibility(View.GONE);
            }
        });
        ta.setDuration(250);
        ta.setInterpolator(new AccelerateInterpolator());
        videoContainer.startAnimation(ta);
        // RVCC is reported only when visible time plus 2500 ms does not exceed skipAfterMillis,
        // e.g. 27000 ms shown against 30500; canSkip also folds the elapsed time in here.
        if (!canSkip(2500)) {
            reportEventWithData("RVCC", null);
        }
    }
}

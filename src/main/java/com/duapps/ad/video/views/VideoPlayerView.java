package com.duapps.ad.video.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Plays one video with a MediaPlayer on a TextureView. Its state goes to the state listener; while
 * it plays, its position goes to the position callback every 250 ms.
 */
public class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "VideoPlayerView";
    private static final int TICK_MILLIS = 250;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Surface surface;
    private Uri uri;
    private PlayerState state = PlayerState.IDLE;
    private VideoStateListener stateListener;
    private PositionListener positionCallback;
    private float volume = 1;
    private int bufferPercent;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.STARTED) {
                if (positionCallback != null) {
                    positionCallback.onPositionChanged(getCurrentPosition(), bufferPercent, getDuration());
                }
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the video and prepares it; the state turns PREPARED when it can start. */
    public void setup(Uri uri) {
        release();
        this.uri = uri;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setVolume(volume, volume);
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + uri, e);
        }
    }

    public void setVideoStateChangeListener(VideoStateListener listener) {
        stateListener = listener;
    }

    /** The player shows no controls of its own; taps on the anchor stay there, not reaching what lies beneath. */
    public void setControlsAnchorView(View anchor) {
        anchor.setClickable(true);
    }

    public void setPositionCallback(PositionListener callback) {
        positionCallback = callback;
    }

    public PlayerState getState() {
        return state;
    }

    /** Before the video is prepared nothing plays: whoever set it up starts it once it is PREPARED. */
    public void start() {
        if (state != PlayerState.IDLE) {
            player.start();
            setState(PlayerState.STARTED);
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    /** Only a playing video pauses; a completed one stays completed. */
    public void pause() {
        if (state == PlayerState.STARTED) {
            player.pause();
            setState(PlayerState.PAUSED);
        }
    }

    public void seekTo(int millis) {
        if (state != PlayerState.IDLE) {
            player.seekTo(millis);
        }
    }

    public int getDuration() {
        return state == PlayerState.IDLE ? 0 : player.getDuration();
    }

    public int getCurrentPosition() {
        return state == PlayerState.IDLE ? 0 : player.getCurrentPosition();
    }

    /** 0 is silent, 1 full; kept for a player set up later. */
    public void setRequestedVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /** The video's frame near timeUs (option: MediaMetadataRetriever's OPTION_*), or null. */
    public Bitmap getFrameAt(long timeUs, int option) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            return retriever.getFrameAtTime(timeUs, option);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    public void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        state = PlayerState.IDLE;
    }

    private void setState(PlayerState newState) {
        PlayerState oldState = state;
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState, oldState);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(PlayerState.PREPARED);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(ticker);
        setState(PlayerState.PLAYBACK_COMPLETED);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        if (stateListener != null) {
            stateListener.onBufferUpdate(percent, percent * getDuration() / 100);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

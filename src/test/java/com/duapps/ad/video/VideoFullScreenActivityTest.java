/*
 * Tests the rewarded video from load to end card on Robolectric's media player shadow.
 * registerAd() writes a file, gives the shadow its media info and puts an AdInfo in AdManager
 * under a key; open() starts the screen with that key as "adData"; play() advances the main
 * looper's clock so playback and timers move; tap() sends real touches through the window. setUp()
 * clears EventTracker's events and captures each MediaPlayer the screen creates, so tests can read
 * its volume and position.
 */
package com.duapps.ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.video.manager.AdManager;
import com.duapps.ad.video.model.AdInfo;
import com.duapps.ad.video.utils.EventTracker;
import com.duapps.ad.video.views.PlayerState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rewarded video: a loaded ad opens the screen, which plays muted, then shows its end card. */
@RunWith(RobolectricTestRunner.class)
public class VideoFullScreenActivityTest {
    /**
     * The video length in milliseconds; tests play 500 ms past it to reach the end card.
     */
    private static final int DURATION = 3000;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MediaPlayer player;

    @Before
    public void setUp() {
        EventTracker.instance.events.clear();
        // Keeps the most recently created player, which is the screen's own.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    /** Stores an ad under key whose video is a file made here, known to the media player shadow. */
    private void registerAd(String key) throws Exception {
        File video = folder.newFile(key + ".mp4");
        // The file only has to exist; the shadow plays from the media info registered for its data
        // source, not from these bytes.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // MediaInfo(3000, 0): a 3000 ms video with no preparation delay, so it can start as soon
        // as the screen opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.fromFile(video)),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        AdInfo ad = new AdInfo(video.getPath());
        ad.title = "Space Game";
        ad.description = "Fly to the stars";
        ad.ctaText = "Install";
        AdManager.getInstance().putAd(key, ad);
    }

    private VideoFullScreenActivity open(String key) {
        return Robolectric.buildActivity(VideoFullScreenActivity.class,
                new Intent(ctx, VideoFullScreenActivity.class).putExtra("adData", key)).setup().get();
    }

    private static void play(int millis) {
        // Advancing the clock lets the shadow player progress and fires the screen's delayed
        // posts, including the end of the video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps through the decor view at a point 2 px inside the view's top-left corner, so the touch
     * goes through the screen's own hit testing and touch handling instead of performClick().
     */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 2, at[1] + 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadedAdPlaysInTheScreen() throws Exception {
        final List<String> heard = new ArrayList<>();
        DuVideoAd ad = DuVideoAdsManager.getVideoAd(ctx, 9151);
        ad.setListener(new DuVideoAdListener() {
            public void onAdPlayable() { heard.add("playable"); }
            public void onAdStart() { heard.add("start"); }
            public void onAdEnd(AdResult r) { heard.add("end " + r.isSuccessfulView() + " " + r.isCallToActionClicked()); }
            public void onAdError(AdError error) { heard.add(error == AdError.NO_FILL_ERROR ? "no fill" : "error"); }
        });
        // With nothing queued for 9151 the first load ends in a no-fill error and leaves the ad
        // unplayable.
        ad.load();
        play(0);
        assertFalse(ad.isAdPlayable());

        registerAd("queued");
        // Queuing an ad for the same id lets the next load succeed and report playable.
        VideoAdLoader.queueAd(9151, new PlayableAd("queued"));
        ad.load();
        play(0);
        assertEquals("[no fill, playable]", heard.toString());
        assertTrue(ad.isAdPlayable());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.playAd(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoFullScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("queued", started.getStringExtra("adData"));
        // Playing uses the ad up, so it is no longer playable.
        assertFalse(ad.isAdPlayable());

        // The host hears the screen show, then close after the video's end and a CTA click.
        ActivityController<VideoFullScreenActivity> screen = Robolectric.buildActivity(VideoFullScreenActivity.class, started).setup();
        play(0);
        assertEquals("[no fill, playable, start]", heard.toString());
        // Past the end, then the call-to-action tap and close; the end result reports a successful
        // view and a clicked call to action.
        play(DURATION + 500);
        tap(screen.get(), screen.get().findViewById(R.id.button));
        tap(screen.get(), screen.get().findViewById(R.id.close));
        screen.destroy();
        play(0);
        assertEquals("[no fill, playable, start, end true true]", heard.toString());

        // An ad that loads before any listener is added is playable too.
        registerAd("unheard");
        // The ad is queued and loaded for 9152 before any listener is set, and still reports
        // playable.
        VideoAdLoader.queueAd(9152, new PlayableAd("unheard"));
        DuVideoAd unheard = DuVideoAdsManager.getVideoAd(ctx, 9152);
        unheard.load();
        play(0);
        assertTrue(unheard.isAdPlayable());
    }

    @Test
    public void videoStartsMutedAndTheVolumeButtonUnmutes() throws Exception {
        registerAd("muted");
        VideoFullScreenActivity screen = open("muted");

        assertTrue(player.isPlaying());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertTrue(EventTracker.instance.events.contains("RVS"));
        // The second child of the video container acts as the volume button; its click raises the
        // left volume from 0 to 1.
        screen.videoContainer.getChildAt(1).performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
    }

    @Test
    public void backIsIgnoredUntilTheVideoHasEnded() throws Exception {
        registerAd("back");
        VideoFullScreenActivity screen = open("back");

        // Halfway through, both back and the close button are ignored.
        play(DURATION / 2);
        screen.onBackPressed();
        tap(screen, screen.findViewById(R.id.close));
        assertFalse(screen.isFinishing());
        // 1500 + 3000 ms passes the 3000 ms end, after which back finishes the screen.
        play(DURATION);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void endCardShowsTheAdAndItsButtonReportsRvc() throws Exception {
        registerAd("end");
        VideoFullScreenActivity screen = open("end");

        // 3500 ms reaches the end: the video container is hidden and the end card shows the ad's
        // title, description and button text.
        play(DURATION + 500);
        assertEquals(View.GONE, screen.videoContainer.getVisibility());
        assertTrue(EventTracker.instance.events.contains("RVE"));
        View card = screen.findViewById(R.id.app_info);
        assertEquals("Space Game", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("Fly to the stars", ((TextView) card.findViewById(R.id.desc)).getText().toString());
        TextView button = card.findViewById(R.id.button);
        assertEquals("Install", button.getText().toString());
        tap(screen, button);
        // The button tap makes "RVC" the newest event.
        assertEquals("RVC", EventTracker.instance.events.get(EventTracker.instance.events.size() - 1));
    }

    @Test
    public void replayRestartsTheVideoAndCloseFinishes() throws Exception {
        registerAd("replay");
        VideoFullScreenActivity screen = open("replay");
        play(DURATION + 500);

        // Replay shows the video again, started from under 100 ms.
        tap(screen, screen.findViewById(R.id.replay));
        assertEquals(View.VISIBLE, screen.videoContainer.getVisibility());
        assertSame(PlayerState.STARTED, screen.videoView.getState());
        assertTrue(player.getCurrentPosition() < 100);
        // Back during the replay pauses the video instead of finishing.
        screen.onBackPressed();
        assertSame(PlayerState.PAUSED, screen.videoView.getState());
        assertFalse(screen.isFinishing());
        play(500);

        // After the replay, close finishes the screen.
        tap(screen, screen.findViewById(R.id.close));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownAdKeyFinishesTheScreen() {
        // With no ad stored under the key the screen finishes at once.
        VideoFullScreenActivity screen = open("no such ad");

        assertTrue(screen.isFinishing());
    }
}

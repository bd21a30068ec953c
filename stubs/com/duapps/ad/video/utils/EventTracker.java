package com.duapps.ad.video.utils;

import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.d.VideoAdCallback;
import com.duapps.ad.video.model.AdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the video ad SDK's event reporter: it keeps the names of the events it is given, in
 * order, for tests to read; nothing is sent. The screen's events reach the callback of the ad
 * playing: onAdStart at the first "RAC", onAdEnd at "RAD" with whether "RVE" (video ended) and
 * "RVC" (call to action clicked) came, once each.
 */
public class EventTracker {
    public static final EventTracker instance = new EventTracker();
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private VideoAdCallback playing;
    private boolean started, ended, clicked;

    /** The screen about to show plays the ad of this callback. */
    public synchronized void play(VideoAdCallback callback) {
        playing = callback;
        started = ended = clicked = false;
    }

    public synchronized void report(int type, String event, Object data) {
        events.add(event);
        if (playing == null) {
            return;
        }
        if (event.equals("RAC") && !started) {
            started = true;
            playing.onAdStart();
        } else if (event.equals("RVE")) {
            ended = true;
        } else if (event.equals("RVC")) {
            clicked = true;
        } else if (event.equals("RAD")) {
            playing.onAdEnd(new AdResult(ended, clicked));
            playing = null;
        }
    }

    /** An event's details (sound, orientation, position); the stand-in sends them nowhere. */
    public static class EventData {
        public EventData(boolean muted, boolean portrait, Object data, AdInfo adInfo) {
        }

        public EventData(boolean muted, boolean portrait, int position, int duration, float threshold, AdInfo adInfo) {
        }
    }
}

package com.duapps.ad.video.utils;

import com.duapps.ad.video.model.AdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the video ad SDK's event reporter: it keeps the names of the events it is given, in
 * order, for tests to read; nothing is sent.
 */
public class EventTracker {
    public static final EventTracker instance = new EventTracker();
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public void report(int type, String event, Object data) {
        events.add(event);
    }

    /** An event's details (sound, orientation, position); the stand-in sends them nowhere. */
    public static class EventData {
        public EventData(boolean muted, boolean portrait, Object data, AdInfo adInfo) {
        }

        public EventData(boolean muted, boolean portrait, int position, int duration, float threshold, AdInfo adInfo) {
        }
    }
}

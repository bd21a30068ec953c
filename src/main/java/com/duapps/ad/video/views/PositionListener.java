package com.duapps.ad.video.views;

/**
 * Told the playing position, in milliseconds, while VideoPlayerView plays.
 */
public interface PositionListener {

    void onPositionChanged(int position, int bufferPercent, int duration);
}

package com.duapps.ad.video.views;

/**
 * States of VideoPlayerView's player: IDLE until the video is prepared, then STARTED and PAUSED,
 * and PLAYBACK_COMPLETED at its end.
 */
public enum PlayerState {
    IDLE, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED
}

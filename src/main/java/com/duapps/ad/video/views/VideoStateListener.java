/*
 * Callback contract with two events: a state transition, passed as the new state and then the old
 * one, and buffer progress as a percent plus a millisecond amount.
 */
package com.duapps.ad.video.views;

/**
 * Told each state change of VideoPlayerView and how much of the video is buffered.
 */
public interface VideoStateListener {

    void onStateChanged(PlayerState newState, PlayerState oldState);

    void onBufferUpdate(int percent, int bufferedMillis);
}

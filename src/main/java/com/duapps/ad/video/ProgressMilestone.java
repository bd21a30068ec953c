/*
 * Holds one playback fraction; isBeyondThreshold is true only once position over duration is
 * strictly greater, e.g. 251 of 1000 passes 0.25.
 */
package com.duapps.ad.video;

class ProgressMilestone {

    float threshold;

    public ProgressMilestone(float threshold) {
        this.threshold = threshold;
    }


    public boolean isBeyondThreshold(int position, int duration) {
        float progress = 1.0f * position / duration;
        if (progress > threshold) {
            return true;
        } else {
            return false;
        }
    }
}

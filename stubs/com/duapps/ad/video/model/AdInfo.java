package com.duapps.ad.video.model;

import android.text.TextUtils;
import android.view.View;

/**
 * Stand-in for the video ad SDK's ad: the texts and images of its end card, its video's URL, and
 * its call-to-action clicks (a click on the registered view; nothing is opened).
 */
public class AdInfo {
    public String imageUrl;
    public String iconUrl;
    public String ctaText;
    public String title;
    public String description;
    public int keyFrameMillis;
    private final String videoUrl;

    public AdInfo(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean hasCoverImage() {
        return !TextUtils.isEmpty(imageUrl);
    }

    public void registerView(View view, final CtaClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCtaClick();
            }
        });
    }

    /** Holds nothing to free. */
    public void destroy() {
    }

    public interface CtaClickListener {
        void onCtaClick();
    }
}

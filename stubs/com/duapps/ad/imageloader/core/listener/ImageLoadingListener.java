package com.duapps.ad.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.duapps.ad.imageloader.core.assist.FailReason;

/**
 * Stand-in for the image loader's listener carried by the DU ad SDK (a = started, b = cancelled).
 */
public interface ImageLoadingListener {
    void a(String uri, View view);

    void onLoadingFailed(String uri, View view, FailReason reason);

    void onLoadingComplete(String uri, View view, Bitmap bitmap);

    void b(String uri, View view);
}

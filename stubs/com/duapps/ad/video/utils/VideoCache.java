package com.duapps.ad.video.utils;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the video ad SDK's download cache. Nothing is downloaded: a video's cached file is
 * the local file its URL names (a path or a file: URI), when that file exists.
 */
public class VideoCache {
    private static final VideoCache INSTANCE = new VideoCache();

    public static VideoCache getInstance() {
        return INSTANCE;
    }

    public File getCachedFile(String url) {
        if (url == null) {
            return null;
        }
        File file = new File(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
        return file.isFile() ? file : null;
    }
}

package com.duapps.ad.video.utils;

import android.graphics.Bitmap;

/**
 * Box blur: a quarter-size copy of the bitmap is averaged over radius pixels each way, across and
 * then down, and returned as a new bitmap.
 */
public class BitmapBlur {

    public static Bitmap blur(Bitmap source, int radius) {
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        int[] pixels = new int[w * h];
        int[] across = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        pass(pixels, across, h, w, w, 1, radius);
        pass(across, pixels, w, h, 1, w, radius);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each pixel of each line with the pixels up to radius away on that line. */
    private static void pass(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int c = in[line * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}

/*
 * A BitmapDrawable over one bitmap with no frame timing, so it always shows the still bitmap it
 * was given.
 */
package ralsano;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A GIF shown in the strip. It draws the GIF's first frame.
 */
public class AnimatedGifDrawable extends BitmapDrawable {

    public AnimatedGifDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }
}

package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GIF library's view (its decoder is native code for Android only): a plain
 * ImageView that shows whatever drawable it is given.
 */
public class GifImageView extends ImageView {

    /**
     * GIF resources set in a layout are not animated here, unlike the library's view.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

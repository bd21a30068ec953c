package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for Fresco's SimpleDraweeView (its image pipeline needs native libraries): an
 * ImageView; setting no controller clears the image it shows.
 */
public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Non-null controllers are ignored; Fresco's would load their image.
     */
    public void setController(Object controller) {
        if (controller == null) {
            setImageDrawable(null);
        }
    }
}

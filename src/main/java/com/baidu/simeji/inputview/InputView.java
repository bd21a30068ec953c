/*
 * Root frame of the input window that finds the preview placer child by id and, when input is
 * hidden, empties it of preview views.
 */
package com.baidu.simeji.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.simejikeyboard.R;

/**
 * Root of the input window (R.layout.input_view): the keyboard region with the candidate area,
 * and the layer that draws key previews over it.
 */
public class InputView extends FrameLayout {

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looked up by id on every call, with no caching; this is null when the inflated layout has no
     * drawing_view.
     */
    public DrawingPreviewPlacerView getPreviewPlacerView() {
        return (DrawingPreviewPlacerView) findViewById(R.id.drawing_view);
    }

    /**
     * Only visibility changes here; onHideInput does not set it back, so the caller decides when
     * the view is hidden.
     */
    public void onShowInput() {
        setVisibility(VISIBLE);
    }

    /**
     * Previews still on screen belong to the finished input and are dropped.
     */
    public void onHideInput() {
        // Guarded because the placer child may be absent.
        DrawingPreviewPlacerView placer = getPreviewPlacerView();
        if (placer != null) {
            placer.removeAllViews();
        }
    }
}

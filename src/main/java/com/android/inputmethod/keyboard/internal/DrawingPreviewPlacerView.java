/*
 * Hosts preview placers and loose drawables over the keyboard and paints them all in its own
 * onDraw. Callers register placers with addPlacer, then pass the keyboard origin and size to
 * setKeyboardViewGeometry. That method stores the origin, records this view's own window position
 * and forwards the geometry to every placer. onDraw shifts the canvas by the stored origin, less
 * this view's window y offset, so placers draw in keyboard coordinates. It then shifts back and
 * draws the drawables in this view's coordinates. Detaching from the window stops all placers.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ralsano.GeometryUtils;
import ralsano.PreviewPlacer;

/**
 * This class is responsible for positioning given {@link PreviewPlacer} instances.
 */
public final class DrawingPreviewPlacerView extends FrameLayout {
    private final int[] windowOrigin = new int[2];
    private final int[] tempCoords = new int[2];
    private final int[] keyboardGeometry = GeometryUtils.create();

    private final ArrayList<PreviewPlacer> previewPlacers = new ArrayList<>();
    /**
     * Copy-on-write, so onDraw can iterate while drawables are added or removed; each drawable
     * added through addDrawable gets this view as its callback.
     */
    private final List<Drawable> drawables = new CopyOnWriteArrayList<>();

    public DrawingPreviewPlacerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; clearing that flag lets the placers and drawables
        // paint.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_NONE, null);
    }

    public void addPlacer(final PreviewPlacer placer) {
        // Duplicate registrations are ignored, so each placer is drawn and stopped once per pass.
        if (previewPlacers.indexOf(placer) < 0)
            previewPlacers.add(placer);
    }

    public void setKeyboardViewGeometry(final int[] originCoords, final int width,
            final int height) {
        GeometryUtils.copy(keyboardGeometry, originCoords);
        // Refreshed on each geometry change; onDraw subtracts its y from the origin's y, so an
        // origin at y=600 with this view at y=100 in the window draws placers 500 px down.
        getLocationInWindow(windowOrigin);
        for (int i = 0, size = previewPlacers.size(); i < size; i++) {
            previewPlacers.get(i).setGeometry(originCoords, width, height);
        }
    }

    public void stopPlacers() {
        for (int i = 0, size = previewPlacers.size(); i < size; i++) {
            previewPlacers.get(i).stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlacers();
    }

    @Override
    protected boolean verifyDrawable(final Drawable who) {
        // The view schedules and invalidates only for drawables it verifies as its own.
        return drawables.contains(who) || super.verifyDrawable(who);
    }

    @Override
    public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
        super.scheduleDrawable(who, what, when);
        // Only drawables added through addDrawable trigger a redraw; postInvalidate may be called
        // from any thread.
        if (drawables.contains(who))
            postInvalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int x = GeometryUtils.getX(keyboardGeometry);
        final int y = GeometryUtils.getY(keyboardGeometry) - windowOrigin[1];
        canvas.translate(x, y);
        for (int i = 0, size = previewPlacers.size(); i < size; i++) {
            previewPlacers.get(i).draw(canvas);
        }
        // Undo the shift so the drawables below draw in this view's own coordinates.
        canvas.translate(-x, -y);
        for (final Drawable drawable : drawables) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void addDrawable(final Drawable drawable) {
        if (drawable == null)
            return;
        // The callback routes the drawable's invalidate and schedule requests to this view, and
        // verifyDrawable then accepts them.
        drawable.setCallback(this);
        drawables.add(drawable);
        invalidate();
    }

    public void removeDrawable(final Drawable drawable) {
        if (drawable == null)
            return;
        drawables.remove(drawable);
        invalidate();
    }
}

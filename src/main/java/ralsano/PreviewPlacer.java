/*
 * Base class for overlays painted by a DrawingPreviewPlacerView. A subclass joins a view with
 * setDrawingView, asks for a repaint through invalidate when its state changes, and paints in
 * draw. setGeometry and stop are hooks with empty bodies that subclasses may override.
 */
package ralsano;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;

/**
 * Something the drawing view paints above the keyboard, in the keyboard view's coordinates.
 */
public abstract class PreviewPlacer {
    protected DrawingPreviewPlacerView drawingView;

    /** Joins the drawing view that paints this placer. */
    public void setDrawingView(DrawingPreviewPlacerView view) {
        // The view is stored even when it is null; a null view is not registered, and invalidate
        // then does nothing.
        drawingView = view;
        if (view != null) {
            view.addPlacer(this);
        }
    }

    protected void invalidate() {
        if (drawingView != null) {
            drawingView.invalidate();
        }
    }

    /** A paint for round-ended lines. */
    protected static Paint newLinePaint(int color, float width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }

    /** The theme's keyboard colour of this name, if it has one, replaces the paint's. */
    protected static void applyThemeColor(Paint paint, KeyboardTheme theme, String name) {
        int color = theme.getColor("keyboard", name);
        // A colour of 0 is taken to mean the theme has no such colour, so the paint keeps the
        // colour it already had.
        if (color != 0) {
            paint.setColor(color);
        }
    }

    /**
     * The keyboard view's window position and size. The drawing view already moves the canvas to
     * the keyboard's origin before draw, so the placers here need neither.
     */
    public void setGeometry(int[] originCoords, int width, int height) {
    }

    /** Called when the drawing view goes away: nothing more is shown. */
    public void stop() {
    }

    public abstract void draw(Canvas canvas);
}

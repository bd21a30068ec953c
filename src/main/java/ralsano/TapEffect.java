/*
 * Draws coloured circles in a drawing preview view at a touch point and removes each one after its
 * item's duration. show() moves the touch point from keyboard coordinates into the drawing view's
 * coordinates, adds one circle per effect item and schedules that circle's removal on the view.
 * The shown list tracks the circles still on screen, so dismiss() can take them all off at once,
 * as setDrawingView does before it swaps views.
 */
package ralsano;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles shown in the drawing view where a key is touched; each goes after its duration.
 */
public class TapEffect {
    private DrawingPreviewPlacerView drawingView;
    private List<TapEffectItem> effects;
    /**
     * Holds circles that were added and not yet removed; both the delayed removal and dismiss take
     * circles out of it.
     */
    private final List<Drawable> shown = new ArrayList<>();
    private final int[] viewOrigin = new int[2];

    public TapEffect() {
    }

    public void setDrawingView(DrawingPreviewPlacerView view) {
        dismiss();
        drawingView = view;
    }

    public void setEffects(List<TapEffectItem> items) {
        effects = items;
    }

    public List<TapEffectItem> getEffects() {
        return effects;
    }

    /** Shows the effects at (x, y) of the keyboard view whose window position is keyboardOrigin. */
    public void show(int[] keyboardOrigin, int x, int y) {
        if (drawingView == null || effects == null || effects.isEmpty()) {
            return;
        }
        drawingView.getLocationInWindow(viewOrigin);
        // Both origins are window positions, so their difference shifts the point into the view: a
        // keyboard at (0, 600), a view at (0, 0) and a touch at (40, 30) give (40, 630).
        int cx = keyboardOrigin[0] - viewOrigin[0] + x;
        int cy = keyboardOrigin[1] - viewOrigin[1] + y;
        float density = drawingView.getResources().getDisplayMetrics().density;
        for (TapEffectItem item : effects) {
            final ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(item.color);
            // The radius is in dp: 10 dp at density 3 gives 30 px, and the cast truncates any
            // fraction.
            int r = (int) (item.radius * density);
            circle.setBounds(cx - r, cy - r, cx + r, cy + r);
            shown.add(circle);
            drawingView.addDrawable(circle);
            // The view is captured so that the removal acts on the view the circle was added to,
            // even if setDrawingView changes the field first.
            final DrawingPreviewPlacerView view = drawingView;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shown.remove(circle);
                    view.removeDrawable(circle);
                }
            }, item.duration);
        }
    }

    /** Removes the circles shown now. */
    public void dismiss() {
        if (drawingView != null) {
            for (Drawable d : shown) {
                drawingView.removeDrawable(d);
            }
        }
        shown.clear();
    }

    /** Removes the circles and the effects: nothing shows until new effects are set. */
    public void clear() {
        dismiss();
        effects = null;
    }
}

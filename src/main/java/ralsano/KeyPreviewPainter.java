/*
 * Places preview views over keys in the drawing placer view. Each shown preview is kept in showing
 * under its key. Dismissing one moves it to the free queue, and the next show reuses it; a new
 * view is inflated only when none is free or the free one belongs to another placer. Positions are
 * worked out in keyboard coordinates and then moved into the placer's coordinates using both
 * views' window positions.
 */
package ralsano;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.android.inputmethod.keyboard.internal.KeyPreviewView;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Shows key previews: a KeyPreviewView (the keyPreviewLayout) in the drawing view, centred above
 * its key and kept inside the keyboard's width. Hidden previews are kept for reuse.
 */
public class KeyPreviewPainter {
    private static final int PREVIEW_TYPE_CENTER = 0;
    private static final int PREVIEW_TYPE_LEFT_EDGE = 1;
    private static final int PREVIEW_TYPE_RIGHT_EDGE = 2;

    private final KeyPreviewDrawParams drawParams;
    private final HashMap<Key, KeyPreviewView> showing = new HashMap<>();
    private final ArrayDeque<KeyPreviewView> free = new ArrayDeque<>();
    private final int[] placerOrigin = new int[2];

    public KeyPreviewPainter(KeyPreviewDrawParams drawParams) {
        this.drawParams = drawParams;
    }

    /**
     * @param keyboardViewWidth width of the keyboard view, which previews don't overhang
     * @param keyboardOrigin    the keyboard view's position in the window
     */
    public void placeAndShowKeyPreview(Key key, KeyboardTheme theme, KeyDrawParams params, int keyboardViewWidth,
                                       int[] keyboardOrigin, DrawingPreviewPlacerView placerView,
                                       boolean withAnimation) {
        // Nothing shows without a placer or a preview layout.
        if (placerView == null || drawParams.getLayoutId() == 0) {
            return;
        }
        // A key that is already showing reuses its own view before any free one.
        KeyPreviewView view = showing.remove(key);
        if (view == null) {
            view = free.poll();
        }
        // A view from another placer is detached and not kept, and a fresh view is inflated into
        // this placer.
        if (view == null || view.getParent() != placerView) {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = (KeyPreviewView) LayoutInflater.from(placerView.getContext())
                    .inflate(drawParams.getLayoutId(), placerView, false);
            placerView.addView(view);
        }
        if (params.previewKeyColor != 0) {
            params.previewTextColor = params.previewKeyColor;
        }
        view.setPreviewVisual(key, theme, params);
        // The cast needs the placer to give its children FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A fixed size in the layout wins over the measured one.
        int width = lp.width > 0 ? lp.width : view.getMeasuredWidth();
        int height = lp.height > 0 ? lp.height : view.getMeasuredHeight();
        int x = key.getX() + (key.getWidth() - width) / 2;
        int previewType = PREVIEW_TYPE_CENTER;
        // Example: a 100 px key at x 0 with a 140 px preview gives x -20, which is clamped to 0 as
        // a left-edge preview. A key at 1000 with width 80 in a 1080 px view gives 970, which is
        // past 940, so the preview sits at 940 as a right-edge one.
        if (x < 0) {
            x = 0;
            previewType = PREVIEW_TYPE_LEFT_EDGE;
        } else if (x > keyboardViewWidth - width) {
            x = keyboardViewWidth - width;
            previewType = PREVIEW_TYPE_RIGHT_EDGE;
        }
        // The preview's bottom lands on the key's top, shifted by the visible offset.
        int y = key.getY() - height + drawParams.getVisibleOffset();
        placerView.getLocationInWindow(placerOrigin);
        // Adds the keyboard's window offset from the placer, so keyboard coordinates become
        // margins inside the placer.
        lp.leftMargin = keyboardOrigin[0] - placerOrigin[0] + x;
        lp.topMargin = keyboardOrigin[1] - placerOrigin[1] + y;
        view.setLayoutParams(lp);
        view.setPreviewBackground(key.getMoreKeys() != null, previewType);
        view.setVisibility(View.VISIBLE);
        if (withAnimation && drawParams.isAnimationEnabled()) {
            // Starts from the start scale each time, because a reused view keeps the scale it last
            // had.
            view.setScaleX(drawParams.getAnimatorStartScale());
            view.setScaleY(drawParams.getAnimatorStartScale());
            view.animate().scaleX(drawParams.getAnimatorEndScale()).scaleY(drawParams.getAnimatorEndScale())
                    .setDuration(drawParams.getAnimatorDuration()).start();
        }
        showing.put(key, view);
    }

    /** Hides the key's preview, if it shows. */
    public void dismissKeyPreview(Key key, boolean withAnimation) {
        KeyPreviewView view = showing.remove(key);
        if (view != null) {
            // Cancels a running scale animation, so the view goes back to the free queue idle.
            view.animate().cancel();
            view.setVisibility(View.INVISIBLE);
            free.add(view);
        }
    }

    public void dismissAllKeyPreviews() {
        for (KeyPreviewView view : showing.values()) {
            view.setVisibility(View.INVISIBLE);
            free.add(view);
        }
        showing.clear();
    }

    /** Drops every preview view (their sizes depend on the keyboard's). */
    public void clearCache() {
        dismissAllKeyPreviews();
        for (KeyPreviewView view : free) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        free.clear();
    }
}

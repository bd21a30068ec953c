/*
 * Swaps panels inside a container with 150 ms alpha fades. attachView and animateOut share the
 * leaving map, which holds the one fade-out that may still remove each view, so a view brought
 * back during its fade is kept rather than removed.
 */
package ralsano;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts the shown panel into the keyboard container: the incoming view fades in, the outgoing one
 * fades out and leaves the container when its fade ends.
 */
public final class ViewSwapper {
    private static final long DURATION = 150;
    private static final Map<View, Animator> leaving = new WeakHashMap<>();

    private ViewSwapper() {
    }

    /**
     * Adds v to container, taking it from any other parent first; a view that is already a child
     * (or still fading out of it) stays and comes to the front.
     */
    public static void attachView(ViewGroup container, View v, ViewGroup.LayoutParams params) {
        if (container == null || v == null) {
            return;
        }
        // The fade is taken out of the map before it is cancelled, so its end callback finds a
        // different entry and never removes the view.
        Animator fade = leaving.remove(v);
        if (fade != null) {
            fade.cancel();
        }
        ViewParent parent = v.getParent();
        if (parent == container) {
            // The container's own params type stays; only the size is taken.
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // params must be non-null here. Only width and height are copied, so other fields of
            // params are ignored for a view that was already a child.
            lp.width = params.width;
            lp.height = params.height;
            v.setLayoutParams(lp);
            v.bringToFront();
        } else {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(v);
            }
            container.addView(v, params);
        }
        // Alpha and visibility are reset because a cancelled fade can leave the view partly
        // transparent.
        v.setAlpha(1f);
        v.setVisibility(View.VISIBLE);
    }

    public static void animateIn(ViewGroup container, View v, ViewGroup.LayoutParams params) {
        attachView(container, v, params);
        if (v != null) {
            // The fade-in starts from 0 even though attachView just set alpha to 1.
            ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(DURATION).start();
        }
    }

    public static void animateOut(final View v) {
        if (v == null || !(v.getParent() instanceof ViewGroup)) {
            return;
        }
        ObjectAnimator fade = ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f).setDuration(DURATION);
        fade.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback also runs after cancel, so the flag and the map check stop a
                // cancelled or superseded fade. A later animateOut on the same view replaces the
                // entry, which leaves only the newest fade able to remove the view.
                if (canceled || leaving.get(v) != animation) {
                    return;
                }
                leaving.remove(v);
                // Alpha goes back to 1 before removal, so the view is fully opaque when it is
                // added again.
                v.setAlpha(1f);
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
            }
        });
        leaving.put(v, fade);
        fade.start();
    }
}

/*
 * Builds a float animator that writes each value to the view's alpha and then forwards it to the
 * caller's listener, which also hears the start and the end. The start is deferred through
 * view.post, and the animator is returned at once so callers can cancel it.
 */
package ralsano;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Fades a view from one alpha to another, handing each value to a listener. The animation starts
 * on the view's next frame, so a listener added to the returned animator still hears the start.
 */
public class ViewAnimator {

    public interface UpdateListener {
        void onStart();

        void onUpdate(float value);

        void onEnd();
    }

    public static Animator animate(final View view, long duration, TimeInterpolator interpolator,
                                   long delay, float from, float to, final UpdateListener listener) {
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        // A null interpolator keeps the animator's default easing.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        // The delay counts from when the posted start runs, not from this call.
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Alpha is set before the listener runs, so onUpdate sees the view already at the
                // new value.
                view.setAlpha(value);
                listener.onUpdate(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs after cancel, because a cancelled animator still reports its end.
                // The listener is used without a null check in every callback, so it must not be
                // null.
                listener.onEnd();
            }
        });
        view.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
        return animator;
    }
}

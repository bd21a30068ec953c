/*
 * Helpers that tolerate null. They attach a view after detaching it from any former parent, can
 * run an animator on the attached view, and apply the candidate font to labels.
 */
package ralsano;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View helpers of the keyboard panels. A view added here leaves its former parent first.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Gives a label the candidate font chosen in the settings panel.
     */
    public static void applyTypeface(TextView view) {
        view.setTypeface(CandidateFonts.getTypeface(view.getContext()));
    }

    public static void addView(ViewGroup parent, View view, ViewGroup.LayoutParams params) {
        if (parent == null || view == null) {
            return;
        }
        // Detaching first avoids the platform's exception for adding a view that already has a
        // parent. Adding to the same parent again moves the view to the end of the child list.
        removeFromParent(view);
        parent.addView(view, params);
    }

    public static void addViewWithAnimation(ViewGroup parent, View view, Animator animator,
                                            ViewGroup.LayoutParams params) {
        addView(parent, view, params);
        // A null parent skips the add, but the animator still starts on the view wherever it is.
        startAnimation(view, animator);
    }

    /**
     * The animators are built without a target: view becomes it.
     */
    public static void startAnimation(View view, Animator animator) {
        if (view == null || animator == null) {
            return;
        }
        animator.setTarget(view);
        animator.start();
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

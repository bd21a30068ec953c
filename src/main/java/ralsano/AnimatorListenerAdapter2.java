package ralsano;

import android.animation.AnimatorListenerAdapter;

/**
 * The platform's AnimatorListenerAdapter under the name the finish page uses: override only the
 * callbacks needed.
 */
public abstract class AnimatorListenerAdapter2 extends AnimatorListenerAdapter {
}

/*
 * Image view of the floating keyboard icon with two one-shot animations: playIntro scales it up
 * from nothing, and playRepeat lifts it by the floatview_move_offsety dimension and brings it
 * back.
 */
package com.baidu.simeji.recommend.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.simejikeyboard.R;

/**
 * The floating keyboard icon of the "try the keyboard" guide: it grows in, then bounces to catch
 * the eye.
 */
public class FloatView extends ImageView {

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.kb_settings_float_icon);
    }

    public void playIntro() {
        AnimatorSet set = new AnimatorSet();
        // Both axes go from 0 to 1 together, so the icon grows without distortion.
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f));
        // Each call builds and starts a new set; an animation already running is not cancelled.
        set.setDuration(400);
        set.start();
    }

    public void playRepeat() {
        float lift = -getResources().getDimension(R.dimen.floatview_move_offsety);
        // Three values, 0 → lift → 0, give one hop that ends where it started, since lift is
        // negative and so upward.
        ObjectAnimator bounce = ObjectAnimator.ofFloat(this, "translationY", 0f, lift, 0f);
        // Called again, this starts another animator on the same property without stopping the
        // first.
        bounce.setDuration(600);
        bounce.start();
    }
}

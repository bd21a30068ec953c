/*
 * Image view of a heart that stays invisible until play moves it up by the floatview_move_offsety
 * dimension and fades it from opaque to clear.
 */
package com.baidu.simeji.recommend.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.simejikeyboard.R;

/**
 * A heart that rises from the floating keyboard icon and fades out, after the note was shown.
 */
public class FLoatHeartView extends ImageView {

    public FLoatHeartView(Context context) {
        this(context, null);
    }

    public FLoatHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.kb_settings_float_heart);
        // Fully transparent from the start, so the heart shows only during play and ends
        // transparent again.
        setAlpha(0f);
    }

    public void play() {
        // Negated so translationY moves the view up the screen.
        float rise = -getResources().getDimension(R.dimen.floatview_move_offsety);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0f, rise),
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        // Both animators share this 800 ms duration and run at the same time.
        set.setDuration(800);
        set.start();
    }
}

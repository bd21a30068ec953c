/*
 * Horizontal button that builds an icon and a label in code and takes the label from android:text
 * in the layout. Both children duplicate the button's state, so one ColorStateList from
 * setDrawableAndColors can color the label and, through TintStateDrawable, the icon when the
 * button is pressed.
 */
package com.baidu.simeji.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralsano.TintStateDrawable;

/**
 * A button of the cursor pad: an icon beside a label (android:text in the layout). Icon and
 * label follow the button's pressed state.
 */
public class ClipboardButtonView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    /**
     * Null until setDrawableAndColors runs; until then, icons set here are shown untinted.
     */
    private ColorStateList colors;

    public ClipboardButtonView(Context context) {
        this(context, null);
    }

    public ClipboardButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Clickable so the view takes touches and gets the pressed state its children copy.
        setClickable(true);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Without this the children would not see the parent's pressed state, and their colors
        // would never change.
        imageView.setDuplicateParentStateEnabled(true);
        textView = new TextView(context);
        textView.setDuplicateParentStateEnabled(true);
        textView.setGravity(Gravity.CENTER);
        // Reads the single android:text attribute; getText gives null when the layout omits it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        // 20 dp in pixels: density 2.0 gives a 40 px square icon and a 20 px gap before the label.
        int iconSize = Math.round(20 * getResources().getDisplayMetrics().density);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = iconSize / 2;
        addView(imageView, new LayoutParams(iconSize, iconSize));
        addView(textView, textParams);
    }

    /**
     * Icon and label take normalColor, and pressedColor while pressed.
     */
    public void setDrawableAndColors(Drawable drawable, int normalColor, int pressedColor) {
        // The first matching state set wins, so pressed must come before the empty set, which
        // matches every state. For example, pressed gives pressedColor, and anything else gives
        // normalColor.
        colors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressedColor, normalColor});
        // Tinting needs colors, which is why it is assigned first.
        setImageDrawable4ImageView(drawable, true);
        setTextColor4TextView(colors);
    }

    /**
     * @param tint whether the icon takes the colors of setDrawableAndColors
     */
    public void setImageDrawable4ImageView(Drawable drawable, boolean tint) {
        // Wrapped only when tint is asked for, colors exist and the drawable is not null;
        // otherwise the drawable is shown as it is.
        imageView.setImageDrawable(tint && colors != null && drawable != null
                ? new TintStateDrawable(drawable, colors) : drawable);
    }

    public void setText4TextView(String text) {
        textView.setText(text);
    }

    public void setTextColor4TextView(ColorStateList colors) {
        // Replaces the label colors only; the icon keeps any tint from setDrawableAndColors.
        textView.setTextColor(colors);
    }
}

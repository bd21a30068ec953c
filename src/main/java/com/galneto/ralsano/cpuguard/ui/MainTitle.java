/*
 * Inflates main_title_layout into itself and keeps its back button and title views. The
 * constructor takes the title from the layout's android:text, and the setters later change the
 * icon, click listener, text, color, font and button background.
 */
package com.galneto.ralsano.cpuguard.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.ralsano.R;

/**
 * A page's title bar: a left (back) button and the title, which a layout may give as android:text.
 */
public class MainTitle extends RelativeLayout {
    private final ImageView leftButton;
    private final TextView titleText;

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_title_layout, this, true);
        leftButton = (ImageView) findViewById(R.id.main_title_left_button);
        titleText = (TextView) findViewById(R.id.main_title_text);
        // Index 0 is android.R.attr.text, the only attribute asked for. getText returns null when
        // the layout does not set it, which leaves the title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        titleText.setText(a.getText(0));
        a.recycle();
    }

    public void setLeftButtonIcon(int resId) {
        leftButton.setImageResource(resId);
    }

    public void setLeftButtonIcon(Drawable drawable) {
        leftButton.setImageDrawable(drawable);
    }

    public void setLeftButtonOnclickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleTextFont(Typeface typeface) {
        titleText.setTypeface(typeface);
    }

    public void setLeftRippeAndBgColor(int rippleColor, int bgColor) {
        // RippleDrawable exists only from Lollipop on; older systems get the flat background color
        // without a ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leftButton.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor),
                    new ColorDrawable(bgColor), null));
        } else {
            leftButton.setBackgroundColor(bgColor);
        }
    }
}

package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin horizontal progress bar (layouts give it the horizontal progress bar style).
 */
public class CommonProgressbar extends ProgressBar {

    public CommonProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}

/*
 * A RelativeLayout that keeps touches from its children until a scan is finished and while a clean
 * runs, and drives a tips line showing a formatted size. The owner sets the scan and clean flags.
 * As the list moves, updateListParams receives the list's layout params, shows the tips and
 * records whether the top margin has reached the collapse limit, which isCollapsed then reports.
 * tips is looked up in onFinishInflate, so the tips setters need the layout inflated first.
 */
package com.galneto.ralsano.rammaster.trash.view.trash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.ralsano.R;

import ralsano.SizeFormatter;

/**
 * The trash page's body: the circle's header, the group list and the Clean button. While a scan
 * or a clean runs, the list takes no touches. When the list has moved up over the header, the tips
 * line shows the size found; the list is collapsed once it reaches its top limit.
 */
public class TrashCleanLayout extends RelativeLayout {
    private boolean scanFinished;
    private boolean cleaning;
    private boolean collapsed;
    private TextView tips;

    public TrashCleanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Finds the tips line once its children are inflated; setIsShrink and setTipsSize use it
        // from then on.
        tips = (TextView) findViewById(R.id.trash_clean_tips);
    }

    public void setIsScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }

    public void setIsCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }

    public void setIsShrink(boolean shrink) {
        tips.setVisibility(shrink ? VISIBLE : GONE);
    }

    public void setTipsSize(long size) {
        // The formatted size fills the string resource's placeholder.
        tips.setText(getContext().getString(R.string.trash_clean_tips, SizeFormatter.format(size)));
    }

    /** The list's params as the header moves up (collapsing false), or null as it moves back down. */
    public void updateListParams(RelativeLayout.LayoutParams params, boolean collapsing) {
        // Only the upward pass changes state; a call with collapsing true leaves both collapsed
        // and the tips as they are.
        if (!collapsing) {
            // With a limit of 40 px, a top margin of 40 or less counts as collapsed and 41 does
            // not.
            collapsed = params.topMargin <= getResources().getDimensionPixelSize(R.dimen.explansion_margin_top);
            setIsShrink(true);
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes every touch from the children before they see it; otherwise the
        // normal RelativeLayout interception decides.
        return !scanFinished || cleaning || super.onInterceptTouchEvent(event);
    }
}

/*
 * Inflates a full-screen guide layout into this LinearLayout and sends taps on its parts to a
 * caller-supplied listener. The close image goes to the listener's close handler. The content area
 * and the action button both go to its action handler. Clicks do nothing until setOnGuideViewClick
 * has been called.
 */
package com.baidu.simeji.recommend.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.simejikeyboard.R;

public class GuideView extends LinearLayout {

    ImageView closeButton;

    View contentLayout, actionButton;

    GuideViewListener listener;

    public GuideView(Context context) {
        super(context);
        initView(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor calls this. Because the layout is inflated with this view as its root, the
     * three lookups search this view, and all three fields are set by the time construction
     * finishes.
     */
    private void initView(Context mContext) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.guide_fullscreen, this);
        closeButton = (ImageView) view.findViewById(R.id.guide_fullscreen_close);
        contentLayout = view.findViewById(R.id.guide_fullscreen_rl);
        actionButton = view.findViewById(R.id.guide_fullscreen_btn);
    }

    /**
     * Stores the listener and installs the three click handlers. Calling it again replaces both
     * the listener and the handlers. Each handler asks the listener for its OnClickListener at
     * click time rather than caching it, so the listener may return a different handler on each
     * click.
     */
    public void setOnGuideViewClick(GuideViewListener listener) {
        this.listener = listener;
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideView.this.listener.getCloseClickListener().onClick(v);
            }
        });
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideView.this.listener.getActionClickListener().onClick(v);
            }

        });
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideView.this.listener.getActionClickListener().onClick(v);
            }

        });
    }


    /**
     * Supplies the two handlers. The action handler is shared by the content area and the action
     * button.
     */
    public interface GuideViewListener {

        View.OnClickListener getCloseClickListener();

        View.OnClickListener getActionClickListener();

    }
}

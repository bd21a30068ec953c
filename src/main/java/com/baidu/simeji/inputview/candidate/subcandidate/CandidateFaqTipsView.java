/*
 * Abstract base for a dismissible tips banner. It inflates its layout into itself in the
 * constructor and takes its item type from the subclass's getItem. On attach it fills in the text
 * and wires the close and learn-more clicks. The item type picks the tip text, the FAQ entry that
 * learn more opens, and the tips-manager notification sent on detach.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.settings.FaqActivity;
import com.simejikeyboard.R;

import ralsano.FaqTipsManager;

public abstract class CandidateFaqTipsView extends LinearLayout implements View.OnClickListener{
    /**
     * The tip kind, -1 until getItem sets it. Type 1 gets the emoji text and emoji detach call;
     * type 4 gets the font detach call.
     */
    private int itemType = -1;
    private TextView tipsTextView;

    public abstract int getItem();

    public CandidateFaqTipsView(Context context) {
        this(context, null);
    }

    public CandidateFaqTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandidateFaqTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.include_faq_tips, this, true);
        itemType = getItem();
    }

    private void setContentText(String text){
        if(tipsTextView != null){
            tipsTextView.setText(text);
        }
    }

    public void setGone(){
        setVisibility(View.GONE);
    }

    /**
     * Values below 1 are ignored. Type 1 shows the emoji tip text and any other value shows the
     * font text. Before the first attach the text view is null, so only the type is stored.
     */
    public void setItem(int type) {
        if (type < 1) {
            return;
        }
        itemType = type;
        if (type == 1) {
            setContentText(getResources().getString(R.string.faq_tips_emoji));
        } else {
            setContentText(getResources().getString(R.string.faq_tips_font));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The text view is found here, and the stored type is then applied to it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ImageView closeBtn = findViewById(R.id.iv_faq_tips_close);
        tipsTextView = findViewById(R.id.tv_faq_tips);

        setItem(itemType);
        findViewById(R.id.rl_learn_more).setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only types 1 and 4 notify the tips manager; any other type detaches without a call.
        if (itemType == 1) {
            FaqTipsManager.getInstance().onEmojiTipsDetached();
        } else if (itemType == 4) {
            FaqTipsManager.getInstance().onFontTipsDetached();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_faq_tips_close) {
            // Close only hides this view.
            setVisibility(View.GONE);
        } else if (id == R.id.rl_learn_more) {
            FaqActivity.launchExpandingItem(itemType);
        }
    }
}

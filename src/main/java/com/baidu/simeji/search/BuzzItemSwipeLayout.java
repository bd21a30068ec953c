/*
 * Lays out one hot-word row: two word TextViews whose widths follow their relative text lengths,
 * plus a fixed-width "more" icon on row 2 that opens search without a query. setupItem inflates
 * the row, sizes and styles the words, colours them by row, then moves each TextView out of any
 * previous parent and into the row. Only the four-argument constructor builds a row; the other two
 * leave the view empty.
 */
package com.baidu.simeji.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.SimejiIME;
import com.duapps.ad.base.LogHelper;
import com.duapps.search.ui.act.SearchFragmentActivity;
import com.simejikeyboard.R;

import ralsano.AdPlacement;
import ralsano.HotWordService;
import ralsano.KeyboardManager;
import ralsano.SearchEventReporter;
import ralsano.SearchViewManager;

public class BuzzItemSwipeLayout extends LinearLayout {

    private TextView leftText, rightText;
    private Context context;
    private int position;
    private ViewGroup container;
    private LinearLayout itemLayout;
    /**
     * Set from dimensions by each style call and read only within that same call.
     */
    private int padding;
    private int itemHeight;
    private int bottomMargin;

    private ImageView moreIcon;

    public BuzzItemSwipeLayout(Context context) {
        super(context);
    }

    public BuzzItemSwipeLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * i is the 1-based row position. Position 2 adds the more icon, and positions 1 and 2 choose
     * the text colours.
     */
    public BuzzItemSwipeLayout(Context context, TextView leftTextCommon, TextView rightTextCommon, int i) {
        super(context, null);
        setupItem(context, leftTextCommon, rightTextCommon, i);
    }

    private void setupItem(Context context, TextView leftTextCommon, TextView rightTextCommon, int i) {
        this.context = context;
        position = i;
        leftText = leftTextCommon;
        rightText = rightTextCommon;

        // Read before applyWeights and setMoreLayoutParams, both of which use it as the bottom
        // margin.
        bottomMargin = getResources().getDimensionPixelSize(R.dimen.ime_search_buzz_item_margin_bottom_normal);

        // Inflating with this as the root attaches the layout and returns this view, so the lookup
        // searches the row just inflated.
        container = (ViewGroup) inflate(this.context, R.layout.ime_search_buzz_item, this);
        itemLayout = (LinearLayout) container.findViewById(R.id.search_buzz_item_layout);

        // The more icon exists only for row 2. Later steps check i == 2 again before touching it.
        if (i == 2) {
            moreIcon = new ImageView(context);
            moreIcon.setImageResource(R.drawable.ime_search_more_icon);
            moreIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            setMoreTextStyle(moreIcon);

            // Unlike a word tap, this opens search with no URL or query, reports the click as
            // "more", and does not notify any card listener.
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BuzzItemSwipeLayout.this.context, SearchFragmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("searchSourceTagKey",
                            Integer.toString(AdPlacement.searchSid));
                    bundle.putInt("searchSidKey", AdPlacement.searchSid);
                    intent.putExtra("yahooBundleKey", bundle);
                    // Required because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BuzzItemSwipeLayout.this.context.startActivity(intent);

                    SearchEventReporter.reportSearchClick(SearchViewManager
                            .getInstance(BuzzItemSwipeLayout.this.context).getSource(), HotWordService
                            .getEntrance(BuzzItemSwipeLayout.this.context), "more");

                    SimejiIME ime = KeyboardManager
                            .getInstance().getIme();
                    if (ime != null) {
                        ime.closeKeyboard();
                    }

                }
            });
        }

        // Weights are set before styling, and setTextStyle does not change layout params, so the
        // weights survive.
        applyWeights(leftText, rightText);
        if (i == 2) {
            setMoreLayoutParams(moreIcon);
        }

        setTextStyle(leftText);
        setTextStyle(rightText);

        applyColorScheme(position);

        // A view can have only one parent, so each TextView is detached before being added. Note
        // that removeAllViews empties the whole former parent, not just this view.
        ViewGroup itemTmpLeft = (ViewGroup) leftText.getParent();
        if (itemTmpLeft != null) {
            itemTmpLeft.removeAllViews();
        }

        ViewGroup itemTmpRight = (ViewGroup) rightText.getParent();
        if (itemTmpRight != null) {
            itemTmpRight.removeAllViews();
        }

        itemLayout.addView(leftText);
        itemLayout.addView(rightText);

        if (i == 2) {
            ViewGroup moreParent = (ViewGroup) moreIcon.getParent();
            if (moreParent != null) {
                moreParent.removeAllViews();
            }
            itemLayout.addView(moreIcon);
        }
    }

    /**
     * 动裁计算两个文本的宽度比例
     *
     * @param leftText  左边对应的TextView
     * @param rightText 右边对应的TextView
     */
    private void applyWeights(TextView leftText, TextView rightText) {
        Resources res = context.getResources();

        // Width is estimated in characters. An icon at the right end counts as iconWidth/textSize
        // extra characters; for example, a 48px icon with 16px text adds 3.
        float iconWidth = res.getDimensionPixelOffset(R.dimen.yahoo_search_buzz_icon_size);
        float textSize = res.getDimensionPixelOffset(R.dimen.buzz_item_lock_srceen_text_size);
        float iconPlusSpaceWidth = iconWidth / textSize;

        String strLeft = leftText.getText().toString();
        String strRight = rightText.getText().toString();
        float textLeft = strLeft.length();
        // Index 2 of getCompoundDrawables is the right-side drawable.
        if (leftText.getCompoundDrawables()[2] != null) {
            textLeft += iconPlusSpaceWidth;
        }
        float textRight = strRight.length();
        if (rightText.getCompoundDrawables()[2] != null) {
            textRight += iconPlusSpaceWidth;
        }
        LogHelper.d("BuzzItemSwipeLayout", "textLeft.length : " + textLeft + ", textRight.length : " + textRight);

        float weightLeft = 1f;
        float weightRight = 1f;
        // Worked example: "abcd" against "ab" gives 4/2 = 2, so weightLeft is 2 and weightRight is
        // 1, and the left word gets two thirds of the shared width. An empty right word makes
        // value infinite, so weightLeft is capped at 4. An empty left word makes value 0, which
        // sends the calculation to the else branch, where weightRight becomes infinite and is
        // capped at 4.
        float value = textLeft / textRight;
        LogHelper.d("BuzzItemSwipeLayout", "value : " + value);

        if (value > 0) {
            weightLeft = value;
        } else {
            weightRight = textRight / textLeft;
        }

        // Clamping keeps the ratio between 1:4 and 4:1, so the shorter word always keeps at least
        // a fifth of the space the two words share.
        if (weightLeft < 0.25f) {
            weightLeft = 0.25f;
        }
        if (weightLeft > 4f) {
            weightLeft = 4f;
        }
        if (weightRight < 0.25f) {
            weightRight = 0.25f;
        }
        if (weightRight > 4f) {
            weightRight = 4f;
        }

        LogHelper.d("BuzzItemSwipeLayout", "weightLeft : " + weightLeft + ", weightRight : " + weightRight);

        // A zero width with a weight means each word's width comes from its weight share.
        LayoutParams paramsLeft = new LayoutParams(0,
                LayoutParams.MATCH_PARENT, weightLeft);
        LayoutParams paramsRight = new LayoutParams(0,
                LayoutParams.MATCH_PARENT, weightRight);
        int margin_right = res.getDimensionPixelSize(R.dimen.swipe_buzz_item_margin_right);
        // Only the left word gets a right margin, which puts the gap between the pair.
        paramsLeft.rightMargin = margin_right;
        paramsLeft.bottomMargin = bottomMargin;
        paramsRight.bottomMargin = bottomMargin;

        leftText.setLayoutParams(paramsLeft);
        rightText.setLayoutParams(paramsRight);
    }

    /**
     * Fixed width from a dimension, with a left margin that spaces the icon from the right word.
     */
    private void setMoreLayoutParams(ImageView moreIcon) {
        Resources res = context.getResources();
        int w = res.getDimensionPixelOffset(R.dimen.ime_search_more_width);
        LayoutParams layoutParams = new LayoutParams(w,
                LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = bottomMargin;
        int margin_right = res.getDimensionPixelSize(R.dimen.swipe_buzz_item_margin_right);
        layoutParams.leftMargin = margin_right;

        moreIcon.setLayoutParams(layoutParams);
    }

    /**
     * Single line with an end ellipsis, so a word too long for its weighted share is cut off.
     */
    private void setTextStyle(TextView text) {
        Resources res = getResources();
        padding = res.getDimensionPixelSize(R.dimen.ime_search_buzz_item_padding);
        itemHeight = res.getDimensionPixelSize(R.dimen.ime_search_buzz_item_height);

        text.setSingleLine();
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        text.setHeight(itemHeight);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setBackgroundResource(R.drawable.bg_hotwords_search_selector);
        text.setPadding(padding, 0, padding, 0);

        int textSize = res.getDimensionPixelSize(R.dimen.buzz_item_lock_srceen_text_size);
        // The pixel dimension is applied without being scaled again.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Only clears the padding and sets the same selector background as the words; the icon's size
     * comes from setMoreLayoutParams.
     */
    private void setMoreTextStyle(ImageView text) {
        Resources res = getResources();
        padding = res.getDimensionPixelSize(R.dimen.ime_search_buzz_item_padding);
        itemHeight = res.getDimensionPixelSize(R.dimen.ime_search_buzz_item_height);

        text.setPadding(0, 0, 0, 0);
        text.setBackgroundResource(R.drawable.bg_hotwords_search_selector);

    }

    /**
     * 根据position设置文字颜色
     *
     * @param position 位置
     */
    private void applyColorScheme(int position) {
        // Rows 1 and 2 get fixed ARGB colours on each side. Any other position keeps the
        // TextViews' existing colours.
        switch (position) {
            case 1:
                leftText.setTextColor(Color.parseColor("#FFFFB946"));
                rightText.setTextColor(Color.parseColor("#FFEA81FF"));
                break;
            case 2:
                leftText.setTextColor(Color.parseColor("#FFFC79A4"));
                rightText.setTextColor(Color.parseColor("#FF7C9AFD"));
                break;
            default:
                break;
        }
    }

}

/*
 * Builds a vertical card of paired hot words from the supplied TextViews. Each pair becomes one
 * BuzzItemSwipeLayout row. The constructor stores the list and builds the rows at once, wiring
 * every placed word and the card itself for clicks.
 */
package com.baidu.simeji.search;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.ad.base.LogHelper;
import com.simejikeyboard.R;

import java.util.List;

/**
 * Keyboard buzz word card
 */

public class BuzzCardSwipe extends BaseBuzzCardView {

    private static final String TAG = "BuzzCardSwipe";

    public BuzzCardSwipe(Context context, int cardType, List<TextView> itemViews) {
        super(context, cardType);
        this.itemViews = itemViews;
        ensureViewInflated();
    }

    @Override
    protected void ensureViewInflated() {
        LogHelper.d(TAG, "ensureViewInflated");
        setOrientation(LinearLayout.VERTICAL);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Left, top and right margins come from dimensions, and the bottom margin is zero.
        params.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.swipe_buzz_card_margin_left),
                context.getResources().getDimensionPixelOffset(R.dimen.swipe_buzz_card_margin_top),
                context.getResources().getDimensionPixelOffset(R.dimen.swipe_buzz_card_margin_right),
                0);
        this.setLayoutParams(params);

        TextView leftTextCommon = null;
        TextView rightTextCommon = null;
        int count = itemViews.size();
        // Only the first five items are considered.
        if (itemViews.size() > 5) {
            count = 5;
        }
        // Items are paired as (i-1, i). With count 5, i runs 1 and 3, giving pairs (0,1) and (2,3)
        // as rows 1 and 2, and item 4 is never placed. With a count of 0 or 1 no rows are built.
        // (i+1)/2 gives the 1-based row number, which the row uses for colours and the more icon.
        for (int i = 1; i < count; i += 2) {
            leftTextCommon = itemViews.get(i - 1);
            rightTextCommon = itemViews.get(i);

            setOnClickListener(leftTextCommon);
            setOnClickListener(rightTextCommon);

            BuzzItemSwipeLayout item = new BuzzItemSwipeLayout(context, leftTextCommon, rightTextCommon, (i + 1) / 2);
            addView(item);
        }

        // Resolves to View.setOnClickListener, because this class implements OnClickListener. A
        // tap on the card outside the words only notifies the card listener.
        setOnClickListener(this);
    }

}

/*
 * Horizontal strip that rebuilds one equal-width text item per suggestion; tapping an item passes
 * it to the current IME's input event listener. The batching flag and the last view that got
 * suggestions are static, so setBatching reaches that view. While batching, setSuggestions only
 * stores the list, and turning batching off shows the last stored list.
 */
package com.baidu.simeji.inputview.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.SimejiIME;

import java.lang.ref.WeakReference;

import ralsano.InputEventListener;
import ralsano.KeyboardManager;
import ralsano.SuggestionList;

/**
 * The suggestion strip: the suggestions of the word being typed side by side; tapping one picks
 * it. While a gesture is being drawn (batching) the strip keeps what it shows and takes the last
 * suggestions when the gesture ends.
 */
public class MainSuggestionView extends LinearLayout {
    private static final float TEXT_SIZE_SP = 18f;

    /**
     * Shared by every instance; only setBatching changes it.
     */
    private static boolean batching;
    /**
     * Weak, so a view the window no longer holds can still be freed. It points at the last view
     * that got suggestions, not at every view.
     */
    private static WeakReference<MainSuggestionView> lastView = new WeakReference<>(null);

    /**
     * Overwritten by each setSuggestions call during batching, so only the newest list is kept,
     * and it is cleared once shown.
     */
    private SuggestionList pending;

    public MainSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public static void setBatching(boolean batching) {
        MainSuggestionView.batching = batching;
        MainSuggestionView view = lastView.get();
        // Only turning batching off does anything more; turning it on just sets the flag. If the
        // view is gone or nothing is pending, nothing is redrawn.
        if (!batching && view != null && view.pending != null) {
            SuggestionList suggestions = view.pending;
            view.pending = null;
            view.show(suggestions);
        }
    }

    public void setSuggestions(SuggestionList suggestions) {
        // Updated on every call, so setBatching always acts on the view that got suggestions most
        // recently.
        lastView = new WeakReference<>(this);
        if (batching) {
            pending = suggestions;
        } else {
            show(suggestions);
        }
    }

    private void show(SuggestionList suggestions) {
        // A null list shows SuggestionList.DEFAULT instead of an empty strip.
        SuggestionList shown = suggestions != null ? suggestions : SuggestionList.DEFAULT;
        // Existing items are removed and rebuilt on each call; none are reused.
        removeAllViews();
        for (int i = 0; i < shown.size(); i++) {
            final SuggestionList.Suggestion suggestion = shown.get(i);
            TextView item = new TextView(getContext());
            item.setText(suggestion.value);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The IME and its listener are looked up when the item is tapped, not when it
                    // is built. A tap while either is null does nothing.
                    SimejiIME ime = KeyboardManager.getInstance().getIme();
                    InputEventListener listener = ime != null ? ime.getInputEventListener() : null;
                    if (listener != null) {
                        listener.onSuggestionPicked(suggestion);
                    }
                }
            });
            // Width 0 and weight 1 split the strip evenly: three suggestions on a 900 px strip get
            // 300 px each.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}

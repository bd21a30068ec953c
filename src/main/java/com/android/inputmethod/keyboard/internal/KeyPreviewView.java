/*
 * Text view that shows the enlarged preview bubble for a pressed key, either the key's preview
 * icon or its label sized and colored from the keyboard style. setPreviewVisual fills in the
 * content and size for a key under a theme and marks a popup event as pending. The next onDraw
 * logs that event once when tracing is on. setPreviewBackground switches the background drawable's
 * state to match the key's edge position and whether it has more keys. While attached, the view
 * listens for theme changes and swaps in the theme's background.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.baidu.simeji.IMEManager;
import com.simejikeyboard.R;

import ralsano.ExtendedThemeResources;
import ralsano.KeyboardLogger;
import ralsano.KeyboardStyle;
import ralsano.ScreenDimens;
import ralsano.ThemeHub;
import ralsano.ThemeResources;
import ralsano.TraceClient;

/**
 * A view that renders preview text or icon of a key.
 */
public class KeyPreviewView extends TextView implements ThemeHub.ThemeListener{

    public static final String TAG = KeyPreviewView.class.getSimpleName();
    /**
     * Indexed as [previewType][hasMoreKeys ? 1 : 0]: row 0 for a detached preview, 1 for a
     * left-edge key, 2 for a right-edge key; the chosen set is applied to the background
     * drawable's state.
     */
    private static final int[][][] STATE_SETS = {
        {
                /* Preview that is not attached to any key */
                { },
                { R.attr.state_has_morekeys },
        },
        {
                /* Preview attached to a left key */
                { R.attr.state_left_edge },
                { R.attr.state_left_edge, R.attr.state_has_morekeys },
        },
        {
                /* Preview attached to a right key */
                { R.attr.state_right_edge },
                { R.attr.state_right_edge, R.attr.state_has_morekeys },
        },
    };
    /**
     * Key from the last setPreviewVisual call; onDraw reads its code for the logged event.
     */
    private Key key;
    /**
     * Set for each new preview and cleared on the first traced draw, so each shown preview is
     * logged at most once.
     */
    private boolean popupEventPending = false;

    public KeyPreviewView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0 /* defStyle */);
    }

    public KeyPreviewView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // key is non-null here because only setPreviewVisual sets the flag, and it stores the key
        // first.
        if (TraceClient.enabled && popupEventPending){
            popupEventPending = false;
            Bundle bundle = new Bundle();
            bundle.putInt("key", key.getCode());
            TraceClient.logEvent("event_show_popup", bundle);
        }
    }

    public void setPreviewVisual(final Key key, ThemeResources themeResources, KeyboardStyle style) {
        popupEventPending = true;
        this.key = key;

        // Icon keys show only the drawable in the bottom compound position with no text, and their
        // layout size is left untouched.
        if (key.getIconName() != null){
            setCompoundDrawables(null, null, null, key.getPreviewIcon(themeResources));
            setText(null);
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();

            // Defaults used when the theme's value does not parse; if only the height string
            // fails, the parsed width ratio is kept while the height stays at its default.
            float ratioWithWidth = 1.466f;
            float ratioWithHeight = 1.318f;
            String ratioWidth = themeResources.getString("keyboard", "preview_key_ratio_width");
            String ratioHeight = themeResources.getString("keyboard", "preview_key_ratio_height");

            try{
                ratioWithWidth = Float.parseFloat(ratioWidth);
                ratioWithHeight = Float.parseFloat(ratioHeight);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            KeyboardLogger.log(TAG, "ratioWithWidth:" + ratioWithWidth);
            KeyboardLogger.log(TAG, "ratioWithHeight:" + ratioWithHeight);

            // Keys flagged by isAddNumer use their default height rather than their current one;
            // for example, a default height of 100 px gives a 131 px preview with the 1.318 ratio.
            if (key.isAddNumer())
                params.height = (int)(key.getDefaultHeight() * ratioWithHeight);
            else
                params.height = (int)(key.getHeight() * ratioWithHeight);

            // With the default ratio a 60 px wide key gets an 87 px wide preview (60 * 1.466,
            // truncated).
            params.width = (int)(key.getWidth() * ratioWithWidth);

            if (themeResources instanceof ExtendedThemeResources) {
                ExtendedThemeResources extended = (ExtendedThemeResources) themeResources;
                // Square themes make the bubble square: tablets shrink the longer side to the
                // shorter, phones grow the shorter side to the longer, so 87x131 becomes 87x87 on
                // a tablet and 131x131 on a phone.
                if (extended.isSquarePreview() || extended.isSquareStyle()) {
                    if (ScreenDimens.isTablet(IMEManager.app)) {
                        if (params.height > params.width) {
                            params.height = params.width;
                        } else {
                            params.width = params.height;
                        }
                    } else {
                        if (params.height > params.width) {
                            params.width = params.height;
                        } else {
                            params.height = params.width;
                        }
                    }
                }
            }
            setLayoutParams(params);

            setTextColor(style.previewTextColor);
            // The .com label gets a fixed 16 dp size instead of the style's pixel size.
            if (android.text.TextUtils.equals(key.getPreviewLabel(), ".com")){
                this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else{
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, key.selectPreviewTextSize(style));
            }
            setTypeface(key.selectPreviewTypeface(style));
            setText(key.getPreviewLabel());
            setGravity(Gravity.CENTER);

            // A theme background is loaded here only when none is set yet; onThemeChanged replaces
            // it later.
            if (getBackground() == null) {
                setBackgroundDrawable(themeResources.getDrawable("keyboard", "preview_background"));
            }
        }
    }

    public void setPreviewBackground(final boolean hasMoreKeys, final int previewType) {
        final Drawable background = getBackground();
        // Without a background there is no drawable to put in a state.
        if (background == null) {
            return;
        }

        // hasMoreKeys selects the has_morekeys variant of the row.
        final int[] stateSet = STATE_SETS[previewType][hasMoreKeys ? 1 : 0];
        background.setState(stateSet);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Registration starts on attach and ends on detach, so a detached preview receives no
        // theme updates.
        ThemeHub.getInstance().register(this, true);
    }

    @Override
    protected void onDetachedFromWindow(){
        ThemeHub.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(ThemeResources themeResources) {
        if (themeResources != null){
            // Replaces the background unconditionally and zeroes the padding; a null theme leaves
            // the view unchanged.
            setBackgroundDrawable(themeResources.getDrawable("keyboard", "preview_background"));
            setPadding(0, 0, 0, 0);
        }
    }
}

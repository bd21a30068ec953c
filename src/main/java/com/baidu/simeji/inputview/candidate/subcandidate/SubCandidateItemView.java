/*
 * Shows a single settings item as an icon and a label, colored from the current keyboard theme.
 * setCandidateItem copies the icon, label and the filter and checked flags. updateAppearance later
 * turns these flags into a tinted or plain icon whenever a theme is known. ThemeHub calls
 * onThemeChanged while the view is attached. A red-point marker view, held weakly, is shown or
 * hidden from RedPointManager by the item's key, so setKey must come before setRedPointView.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.simejikeyboard.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ralsano.CandidateItem;
import ralsano.KeyboardTheme;
import ralsano.NamedTheme;
import ralsano.RedPointItem;
import ralsano.RedPointManager;
import ralsano.ThemeHub;
import ralsano.TintedDrawable;
import ralsano.ViewUtils;

public class SubCandidateItemView extends LinearLayout implements RedPointItem,
        ThemeHub.IMEListener {

    private Drawable iconDrawable;
    private KeyboardTheme theme;
    private ImageView iconView;
    private TextView labelView;

    /**
     * Together with filter, picks the icon style in updateAppearance; changing either setter has
     * no visible effect until updateAppearance runs again.
     */
    private boolean checked;
    private boolean filter;
    private WeakReference<View> redPointView;
    private String key;

    public SubCandidateItemView(Context context) {
        this(context, null);
    }

    public SubCandidateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubCandidateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        labelView = (TextView) findViewById(R.id.label);
    }

    /**
     * Requires onFinishInflate to have run, since labelView is used directly; the icon is only
     * redrawn here if a theme has already arrived, otherwise the first onThemeChanged paints it.
     */
    public void setCandidateItem(CandidateItem item) {
        iconDrawable = item.getIcon(getContext());
        labelView.setText(item.getLabel(getContext()));
        ViewUtils.applyTypeface(labelView);
        filter = item.isFilter();
        checked = item.isChecked();
        if (theme != null) {
            updateAppearance();
        }
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getFilter() {
        return filter;
    }

    public void setFilterEnabled(boolean filter) {
        this.filter = filter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeHub.getInstance().addListener(this, true);

        // Red-point visibility is checked again on every attach, so a marker dismissed while
        // detached stays hidden.
        if (redPointView != null) {
            View view = redPointView.get();
            if (view != null) {
                if (isRedPointAvailable(getContext())) {
                    view.setVisibility(VISIBLE);
                } else {
                    view.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeHub.getInstance().removeListener(this);
    }

    @Override
    public void onThemeChanged(KeyboardTheme theme) {
        if (theme == null || theme == this.theme) {
            return;
        }
        this.theme = theme;
        updateAppearance();
    }

    /**
     * Requires a non-null theme. Filter takes priority over checked: filter tints with the plain
     * icon color, checked tints with the selected-state color, and neither shows the untinted
     * drawable.
     */
    public void updateAppearance() {
        int color = theme.getColor("convenient", "setting_icon_color");
        if (labelView != null) {
            labelView.setTextColor(theme.getColor("convenient", "setting_icon_text_color"));
        }
        if (iconView != null) {
            if (filter) {
                applyTint(color);
            } else if (checked) {
                ColorStateList csl = theme.getColorStateList("convenient", "setting_icon_selected_color");
                // Takes the color for the selected state, with 0 as fallback; the four named
                // themes below replace it with fixed colors.
                color = csl.getColorForState(new int[]{android.R.attr.state_selected}, 0);
                if (theme instanceof NamedTheme) {
                    switch (((NamedTheme) theme).getName()) {
                        case "shiba":
                            color = Color.parseColor("#fbc91e");
                            break;
                        case "bubble":
                            color = Color.parseColor("#ffcc00");
                            break;
                        case "technical":
                            color = Color.parseColor("#2cfed9");
                            break;
                        case "sweetpink":
                            color = Color.parseColor("#ff1679");
                            break;
                    }
                }
                applyTint(color);
            } else {
                iconView.setImageDrawable(iconDrawable);
            }
            // Only a GradientDrawable background is recolored; any other background type is left
            // as it is.
            Drawable backgroundDrawable = iconView.getBackground();
            if (backgroundDrawable instanceof GradientDrawable) {
                ((GradientDrawable) backgroundDrawable).setColor(theme.getColor("convenient",
                        "setting_icon_background_color"));
            }
        }
    }

    /**
     * Builds a one-entry ColorStateList whose empty state set matches every state, so the icon
     * gets this one color whatever its state.
     */
    private void applyTint(int color) {
        List<int[]> states = new ArrayList<>();
        states.add(new int[]{});
        List<Integer> colors = new ArrayList<>();
        colors.add(color);

        int[][] statesArray = new int[states.size()][];
        int[] colorsArray = new int[states.size()];

        for (int i = 0; i < states.size(); i++) {
            statesArray[i] = states.get(i);
            colorsArray[i] = colors.get(i);
        }

        ColorStateList tintList = new ColorStateList(statesArray, colorsArray);

        // Marks the icon view selected before swapping in the tinted wrapper around the current
        // iconDrawable.
        iconView.setSelected(true);
        iconView.setImageDrawable(new TintedDrawable(iconDrawable, tintList));
    }

    public void setIconDrawble(int resid) {
        iconDrawable = getResources().getDrawable(resid);
    }

    @Override
    public boolean isRedPointAvailable(Context context) {
        // With no key set, the item never shows a red point.
        String key = getKey();
        if (key != null) {
            return RedPointManager.getInstance().isRedPointAvailable(context, key);
        }
        return false;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Acts only while a red point is available: it records the point as shown through
     * RedPointManager and hides the marker if the weakly held view still exists.
     */
    public void dismissRedPoint(Context context) {
        if (isRedPointAvailable(context)) {
            RedPointManager.getInstance().markRedPointShown(context, getKey());
            if (redPointView != null && redPointView.get() != null) {
                redPointView.get().setVisibility(GONE);
            }
        }
    }

    /**
     * Sets visibility at once from the current key, so the key must be set first, or the marker
     * starts hidden.
     */
    public void setRedPointView(View redPointView) {
        this.redPointView = new WeakReference<>(redPointView);
        if (isRedPointAvailable(getContext())) {
            this.redPointView.get().setVisibility(VISIBLE);
        } else {
            this.redPointView.get().setVisibility(GONE);
        }
    }
}

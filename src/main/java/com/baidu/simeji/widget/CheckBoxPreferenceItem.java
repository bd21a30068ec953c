/*
 * Check box preference bound to the keyboard's own row layout, which copies the title into the row
 * and shows the check state as the selected state of an image.
 */
package com.baidu.simeji.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.simejikeyboard.R;

/**
 * A check box preference in the keyboard settings' own row layout: the title, and a check mark
 * that is selected while the preference is checked.
 */
public class CheckBoxPreferenceItem extends CheckBoxPreference {

    public CheckBoxPreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain a TextView with id title and an ImageView with id checkbox;
        // onBindView casts both.
        setLayoutResource(R.layout.custom_checkbox_preference_layout_keyboard);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((TextView) view.findViewById(R.id.title)).setText(getTitle());
        ImageView checkbox = (ImageView) view.findViewById(R.id.checkbox);
        checkbox.setImageResource(R.drawable.kb_settings_checkbox);
        // The drawable's selected state stands for checked, so the image updates on every bind.
        checkbox.setSelected(isChecked());
    }
}

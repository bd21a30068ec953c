/*
 * List preference that gives its stored value as a non-null CharSequence.
 */
package com.baidu.simeji.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference whose selected entry value is read by the correction screen.
 */
public class ListPreferenceItem extends ListPreference {

    public ListPreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stored value, or the XML default while nothing is stored; never null.
     */
    public CharSequence getSelectedValue() {
        // getValue is null while nothing is stored and no default applies.
        String value = getValue();
        // Null becomes "", so callers can compare or display the value without a null check.
        return value == null ? "" : value;
    }
}

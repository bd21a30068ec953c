/*
 * Candidate entry built from a string resource and a drawable resource, each resolved against the
 * given context on every call. checked and filter are fields it inherits from CandidateItem and
 * sets through the two setters.
 */
package ralsano;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SettingsCandidateItem extends CandidateItem {
    private final int textRes;
    private final int iconRes;

    public SettingsCandidateItem(int textRes, int iconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
    }

    @Override
    public Drawable getIcon(Context context) {
        // The drawable is looked up on each call, so the result follows the context's current
        // resources.
        return context.getResources().getDrawable(iconRes);
    }

    @Override
    public CharSequence getLabel(Context context) {
        // getText keeps any styling spans in the string resource.
        return context.getText(textRes);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }
}

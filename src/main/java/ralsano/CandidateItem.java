/*
 * Subclasses supply the icon and label and set the two protected flags that the getters return.
 */
package ralsano;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An entry of the settings panel: icon, label and how the icon is tinted (filter: the plain icon
 * colour; checked: the selected colour).
 */
public abstract class CandidateItem {
    /**
     * Both flags stay false until a subclass sets them.
     */
    protected boolean checked;
    protected boolean filter;

    public abstract Drawable getIcon(Context context);

    public abstract CharSequence getLabel(Context context);

    public boolean isFilter() {
        return filter;
    }

    public boolean isChecked() {
        return checked;
    }
}

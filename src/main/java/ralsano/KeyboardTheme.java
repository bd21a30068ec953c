/*
 * Resolves theme values by looking up a resource id for a type, group and name through the
 * inherited findId and context, treating id 0 as absent. The tap effect reader builds on
 * getModelString and hands the parsed list to the TapEffect.
 */
package ralsano;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard theme: colours, drawables, sizes and model settings by (group, name).
 */
public class KeyboardTheme extends ExtendedThemeResources {

    public KeyboardTheme(Context context) {
        super(context);
    }

    /** The colour, or 0 (transparent) when the theme has none. */
    public int getColor(String group, String name) {
        int id = findId("color", group, name);
        return id == 0 ? 0 : context.getResources().getColor(id, context.getTheme());
    }

    public ColorStateList getColorStateList(String group, String name) {
        int id = findId("color", group, name);
        return id == 0 ? null : context.getResources().getColorStateList(id, context.getTheme());
    }

    public String getModelString(String group, String name) {
        return getString(group, name);
    }

    public Drawable getModelDrawable(String group, String name) {
        return getDrawable(group, name);
    }

    /** A size in dp (callers convert it), or 0 when the theme has none. */
    public float getDimension(String group, String name) {
        int id = findId("dimen", group, name);
        if (id == 0) {
            return 0f;
        }
        TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        // A raw float value is returned unchanged; any other dimension is converted from pixels
        // back to dp, so 24dp on a density 3 screen gives 72 px / 3 = 24.
        if (value.type == TypedValue.TYPE_FLOAT) {
            return value.getFloat();
        }
        return context.getResources().getDimension(id)
                / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Gives the tap effect the theme's effects: tap_effect holds "colour:radius dp:duration ms"
     * items separated by ';'. Items that don't parse are left out.
     */
    public void applyTapEffect(TapEffect tapEffect) {
        String spec = getModelString("keyboard", "tap_effect");
        List<TapEffectItem> items = new ArrayList<>();
        if (spec != null) {
            for (String item : spec.split(";")) {
                // An item such as #FF0000:12.5:200 gives that colour, radius 12.5 and duration
                // 200; parts past the third are ignored.
                String[] parts = item.trim().split(":");
                if (parts.length < 3) {
                    continue;
                }
                try {
                    // NumberFormatException extends IllegalArgumentException, so this one catch
                    // covers a bad colour and bad numbers.
                    items.add(new TapEffectItem(android.graphics.Color.parseColor(parts[0]),
                            Float.parseFloat(parts[1]), Integer.parseInt(parts[2])));
                } catch (IllegalArgumentException e) {
                    // not an effect: skipped
                }
            }
        }
        // Called even when nothing parsed, passing an empty list.
        tapEffect.setEffects(items);
    }
}

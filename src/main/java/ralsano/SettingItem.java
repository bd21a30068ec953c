/*
 * Immutable pair of resource ids for a settings row; callers resolve the ids themselves.
 */
package ralsano;

/**
 * One row of the keyboard settings list: an icon and a title, both resources.
 */
public class SettingItem {

    private final int iconRes;
    private final int titleRes;

    public SettingItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Returns the title's resource id, not its text.
     */
    public int getTitle() {
        return titleRes;
    }
}

/*
 * Maps a notification view type from 0 to 3 to a layout resource. Any other type throws
 * IllegalArgumentException.
 */
package ralsano;

import com.galneto.ralsano.R;

public class NotificationLayoutProvider {

    /**
     * Type 0 pairs with applyContentStyle and types 1 to 3 with applyButtonStyle, so each layout
     * must contain the view ids those methods set.
     */
    public static final int getLayoutForType(int type) {
        switch (type) {
            case 0:
                return R.layout.notification_title_with_content_green_btn;
            case 1:
                return R.layout.notification_title_with_green_btn;
            case 2:
                return R.layout.notification_title_with_green_btn_white_bg;
            case 3:
                return R.layout.notification_title_with_red_btn_white_bg;
            default:
                throw new IllegalArgumentException("illegal notification view type: " + type);
        }
    }
}

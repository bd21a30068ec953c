/*
 * Sets a view's width and height by changing its layout params in place, which keeps subclass
 * fields such as margins; a view without params gets plain ones.
 */
package ralsano;

import android.view.View;
import android.view.ViewGroup;

public class ViewSizeUtils {

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }
}

/*
 * Supplies a panel's pages, category labels, start page and a listener for category taps. Pages
 * and labels line up by index.
 */
package ralsano;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The content of one panel of the convenient layout (emoji, emoticons, kaomoji): one page per
 * category, the category labels and the page shown first.
 */
public interface ConvenientSource {

    interface OnCategoryClickListener {
        void onCategoryClick(Context context, int position);
    }

    OnCategoryClickListener getCategoryClickListener();

    /**
     * The pages, in category order. A tapped item is sent to listener as text input.
     */
    List<View> getPageData(Context context, InputEventListener listener);

    List<String> getCategoryData(Context context);

    /**
     * Index of the page shown first when the panel opens.
     */
    int getDefaultPosition();
}

package ralsano;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * An item with a title, an icon, a click action and a key.
 */
public interface ContentItem {
	/**
	 * Get the title of this item.
	 */
	String getTitle();

	/**
	 * Get the icon of this item.
	 */
	Drawable getIcon();

	/**
	 * Get the flag to determine whether the card should be dismissed after
	 * clicked.
	 * 
	 * @return Return true if the card should be dismissed after clicked,
	 *         otherwise return false;
	 */
	boolean isDismissOnClick();

	/**
	 * Notify that this item has been clicked.
	 */
	void onClick(View view);
	
	/**
	 * Get the key identifying this item.
	 */
	Object getKey();
}

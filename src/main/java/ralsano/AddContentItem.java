/*
 * Base for "add" entries: an item with no title and an add icon that dismisses the card on click,
 * leaving the click action and an explicit dismiss to subclasses.
 */
package ralsano;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.daldato.lazyswipe.R;

public abstract class AddContentItem implements ContentItem {
	private Drawable icon;

	private Context context;

	public AddContentItem(Context context) {
		this.context = context;
	}
	
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public Drawable getIcon() {
		// The drawable is read from resources once and cached for later calls.
		if (icon == null) {
			icon = context.getResources().getDrawable(R.drawable.icon_add);
		}
		return icon;
	}

	@Override
	public boolean isDismissOnClick() {
		return true;
	}
	
	public abstract void dismiss();
}

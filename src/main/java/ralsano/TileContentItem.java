/*
 * Base for tiles backed by a ToolState. Subclasses supply only icon and title resource ids, which
 * are read fresh from resources on each getIcon or getTitle call. The key and click handling are
 * delegated to the state.
 */
package ralsano;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class TileContentItem implements ContentItem {
	protected Context context;
	protected ToolState state;

	public TileContentItem(Context context, ToolState state) {
		this.context = context;
		this.state = state;
	}

	@Override
	public String getTitle() {
		return context.getString(getTitleRes());
	}

	@Override
	public Drawable getIcon() {
		return context.getResources().getDrawable(getIconRes());
	}
	
	@Override
	public Object getKey() {
		return state.getKey();
	}

	@Override
	public void onClick(View view) {
		// Only the state flips here; subclasses that override onClick call this after their own
		// work.
		state.toggle();
	}

	@Override
	public boolean isDismissOnClick() {
		return false;
	}

	protected abstract int getIconRes();

	protected abstract int getTitleRes();
}

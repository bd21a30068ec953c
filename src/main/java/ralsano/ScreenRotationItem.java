/*
 * Screen-rotation tile whose icon shows the ToolState on/off flag. Clicking toggles that state
 * through TileContentItem, and the card stays open.
 */
package ralsano;

import android.content.Context;

import com.daldato.lazyswipe.R;

public class ScreenRotationItem extends TileContentItem {
	public ScreenRotationItem(Context context, ToolState state) {
		super(context, state);
	}

	@Override
	protected int getIconRes() {
		return state.isOn() ? R.drawable.tile_screen_rotation_on : R.drawable.tile_screen_rotation_off;
	}

	@Override
	protected int getTitleRes() {
		return R.string.item_rotation;
	}
}

/*
 * Airplane-mode tile whose icon shows the ToolState on or off flag; title lookup, toggling and key
 * all come from TileContentItem.
 */
package ralsano;

import android.content.Context;

import com.daldato.lazyswipe.R;

public class AirplaneItem extends TileContentItem {
	public AirplaneItem(Context context, ToolState state) {
		super(context, state);
	}

	@Override
	protected int getIconRes() {
		return state.isOn() ? R.drawable.tile_airplane_on : R.drawable.tile_airplane_off;
	}

	@Override
	protected int getTitleRes() {
		return R.string.item_airplane;
	}
}

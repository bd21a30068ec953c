/*
 * GPS tile whose icon follows the ToolState on flag; title, toggle and key come from
 * TileContentItem.
 */
package ralsano;

import android.content.Context;

import com.daldato.lazyswipe.R;

public class GpsItem extends TileContentItem {
	public GpsItem(Context context, ToolState state) {
		super(context, state);
	}

	@Override
	protected int getIconRes() {
		return state.isOn() ? R.drawable.tile_gps_on : R.drawable.tile_gps_off;
	}

	@Override
	protected int getTitleRes() {
		return R.string.item_gps;
	}
}

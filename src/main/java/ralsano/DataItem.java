/*
 * Mobile data tile.
 */
package ralsano;

import android.content.Context;

import com.daldato.lazyswipe.R;

public class DataItem extends TileContentItem {
	public DataItem(Context context, ToolState state) {
		super(context, state);
	}

	@Override
	protected int getIconRes() {
		// When mobile data is not available, the icon shows off whatever ToolState says; otherwise
		// it follows the state flag.
		if (!NetworkUtils.isMobileDataAvailable(context)) {
			return R.drawable.tile_mobile_off;
		} else {
			return state.isOn() ? R.drawable.tile_mobile_on : R.drawable.tile_mobile_off;
		}
	}

	@Override
	protected int getTitleRes() {
		return R.string.item_data;
	}
}

/*
 * Tile for swipe settings whose icon depends on bit 0 of a preference flag, which a click sets
 * after toggling the state.
 */
package ralsano;

import android.content.Context;
import android.view.View;

import com.daldato.lazyswipe.R;

public class SwipeSettingItem extends TileContentItem {
	public SwipeSettingItem(Context context, ToolState state) {
		super(context, state);
	}

	@Override
	protected int getIconRes() {
		// Bit 0 set gives tile_swipe_settings; bit 0 clear gives the _show variant.
		return (Preferences.getInstance().getSwipeSettingFlags() & 0x01) == 1 ? R.drawable.tile_swipe_settings : R.drawable.tile_swipe_settings_show;
	}

	@Override
	protected int getTitleRes() {
		return R.string.item_swipe_setting;
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Bit 0 is set and other bits are kept; for example, flags 6 become 7. Nothing here clears
		// the bit again.
		int flag = Preferences.getInstance().getSwipeSettingFlags() | 0x01;
		Preferences.getInstance().setSwipeSettingFlags(flag);
	}
}

/*
 * Brightness tile whose icon reflects the level held in ToolState.
 */
package ralsano;

import android.content.Context;

import com.daldato.lazyswipe.R;

public class BrightnessItem extends TileContentItem {
	public BrightnessItem(Context context, ToolState state) {
		super(context, state);
	}

	@Override
	protected int getIconRes() {
		int levelRes = R.drawable.tile_brightness_auto;

		int level = state.getValue();

		// 120 is checked first because it would also pass the >= 100 test. Otherwise 100 and up is
		// high, 50 to 99 is mid, and anything below 50 is low; for example, 75 gives mid.
		if (level == 120) {
			levelRes = R.drawable.tile_brightness_auto;
		} else if (level >= 100) {
			levelRes = R.drawable.tile_brightness_high;
		} else if (level >= 50) {
			levelRes = R.drawable.tile_brightness_mid;
		} else {
			levelRes = R.drawable.tile_brightness_low;
		}

		return levelRes;
	}

	@Override
	protected int getTitleRes() {
		return R.string.item_brightness;
	}
}

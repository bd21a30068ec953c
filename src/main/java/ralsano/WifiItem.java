/*
 * Wi-Fi tile with an on/off icon from ToolState. On click, an in-progress icon is set on the
 * clicked view before the state is toggled.
 */
package ralsano;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daldato.lazyswipe.R;

public class WifiItem extends TileContentItem {
	public WifiItem(Context context, ToolState state) {
		super(context, state);
	}

	@Override
	protected int getIconRes() {
		return state.isOn() ? R.drawable.tile_wifi_on : R.drawable.tile_wifi_off;
	}

	@Override
	protected int getTitleRes() {
		return R.string.item_wlan;
	}
	
	@Override
	public void onClick(View view) {
		// The icon is set on the view's image_icon child, if one exists, so the feedback shows
		// before the base toggle runs.
		ImageView imgIcon = (ImageView) view.findViewById(R.id.image_icon);
		if (imgIcon != null) {
			imgIcon.setImageResource(R.drawable.tile_wifi_operate);
		}

		super.onClick(view);
	}

}

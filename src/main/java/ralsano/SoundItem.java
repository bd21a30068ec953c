/*
 * Sound tile whose icon and title are chosen from the ToolState value: 1 picks the vibrate
 * resources, 2 ring, and 3 silent.
 */
package ralsano;

import android.content.Context;

import com.daldato.lazyswipe.R;

public class SoundItem extends TileContentItem {
    public SoundItem(Context context, ToolState state) {
        super(context, state);
    }

    @Override
    protected int getIconRes() {
        int resId = R.drawable.tile_ring_on;
        // Any value outside 1 to 3 falls to default and keeps the ring-on icon set above; for
        // example, 0 shows the same icon as 2.
        switch (state.getValue()) {
            case 1:
                resId = R.drawable.tile_vibrate_on;
                break;
            case 2:
                resId = R.drawable.tile_ring_on;
                break;
            case 3:
                resId = R.drawable.tile_ring_off;
                break;
            default:
                break;
        }
        return resId;
    }

    @Override
    protected int getTitleRes() {
        int titleRes = R.string.item_sound;
        // Uses the same mapping as the icon. Unknown values keep the plain sound title, so icon
        // and title agree for every value.
        switch (state.getValue()) {
            case 1:
                titleRes = R.string.item_sound_vibrate;
                break;
            case 2:
                titleRes = R.string.item_sound;
                break;
            case 3:
                titleRes = R.string.item_sound_slient;
                break;
            default:
                break;
        }

        return titleRes;
    }
}

/*
 * Lock-screen info entry whose value is the current temperature. Clicking it opens HomeActivity.
 * It reports a fixed priority of 100, no icon, is always enabled, and uses a constant stats key.
 */
package ralsano;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.galneto.ralsano.HomeActivity;
import com.galneto.ralsano.R;

public class LockScreenInfoItem extends ModuleHandler {

	public LockScreenInfoItem(Context context) {
		super(context);
	}

	@Override
	public void onClick() {
		Intent intent = new Intent(context, HomeActivity.class);
		// NEW_TASK is required when starting an activity from a context that may not be an
		// activity. CLEAR_TOP clears any activities above an existing HomeActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public String getValue() {
		// The int cast truncates toward zero before formatting, so 37.9 becomes 37.
		return TempFormatter.formatTemperature((int)TemperatureManager.getInstance().getTemperature());
	}

	@Override
	public String getTitle() {
		return context.getResources().getString(R.string.lock_screen_area_temp_info_title_text);
	}

	@Override
	public int getPriority() {
		return 100;
	}

	@Override
	public Drawable getIcon() {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String getStatsKey() {
		return "lsiat";
	}
}

/*
 * Camera item that opens the device's system camera app. On click it asks DeviceSupport for the
 * camera package, gets that package's launch intent and starts it. If either step finds nothing,
 * it returns with only a debug log. Its key is the fixed string "camera".
 */
package ralsano;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.daldato.lazyswipe.R;

public class CameraItem implements ContentItem {
	protected Context context;

	public CameraItem(Context context) {
		this.context = context;
	}

	@Override
	public String getTitle() {
		return context.getString(R.string.duswipe_item_camera);
	}

	@Override
	public Drawable getIcon() {
		// A new drawable is read from resources on every call; nothing is cached.
		return context.getResources().getDrawable(R.drawable.tile_camera_press);
	}

	@Override
	public boolean isDismissOnClick() {
		return false;
	}

	@Override
	public void onClick(View view) {
		String pkgName = DeviceSupport.getSystemCameraPackageName(context);
		// TextUtils.isEmpty covers both a null and an empty package name.
		if (TextUtils.isEmpty(pkgName)) {
			if (Logger2.DEBUG) {
				Logger2.debug("CameraContentItem", "error: getSystemCameraPackgeName is null");
			}

			return;
		}
			
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
		if (intent == null) {
			if (Logger2.DEBUG) {
				Logger2.debug("CameraContentItem", "error: getSystemCamera intent is null");
			}

			return;
		}
		
		// NEW_TASK lets the activity start from a Context that may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		AppSettingsManager.getInstance().onItemLaunched(true);
		// The launch is reported to AppSettingsManager and analytics only after startActivity
		// returns.
		Analytics.report(context, "ds_ssc", "ds_sscc");
	}

	@Override
	public Object getKey() {
		return "camera";
	}
}

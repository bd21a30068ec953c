/*
 * Builds the list of tool item keys once, at construction, choosing some slots by device support
 * and preferences. Each call to getItems turns every key into an item through
 * DeviceSupport.createItem. The list always holds nine keys: three fixed, two device-dependent,
 * one of search or sound, then three fixed.
 */
package ralsano;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolItemList implements ItemProvider {
	private List<String> itemKeys = new ArrayList<String>();
	
	/**
	 * Both fields take the AppSettingsManager context when the object is built.
	 */
	private DeviceSupport settings = new DeviceSupport(AppSettingsManager.getInstance().getContext());
	
	private Context context = AppSettingsManager.getInstance().getContext();
	
	public ToolItemList() {
		initItemKeys();
	}
	
	private void initItemKeys() {
		//	Add first three standard items
		itemKeys.add("screen_rotation");
		itemKeys.add("wifi");
		itemKeys.add("mobile_data");
		
		// On supported devices, camera replaces bluetooth and flashlight replaces gps when
		// available, so each pair fills one slot.
		if(settings.supportsCameraTools()) {
			//	Camera if the system camera app is known, else bluetooth
			if(!TextUtils.isEmpty(DeviceSupport.getSystemCameraPackageName(context)))
				itemKeys.add("camera");
			else
				itemKeys.add("bluetooth");

			//	Flashlight if available, else gps
			if(settings.hasFlashlight())
				itemKeys.add("flashlight");
			else
				itemKeys.add("gps");
		}
		else {
			itemKeys.add("bluetooth");
			itemKeys.add("gps");
		}

		if(Preferences.getInstance().isSearchEnabled())
			itemKeys.add( "search" );
		else
			itemKeys.add("sound");
		itemKeys.add("brightness");
		itemKeys.add("air_plane");
		itemKeys.add("swipe_setting");
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers alter what getItems builds.
	 */
	public List<String> getItemKeys() {
		return itemKeys;
	}
	
	@Override
	public List<ContentItem> getItems() {
		List<ContentItem> items = new ArrayList<ContentItem>();
		int size = itemKeys.size();
		for (int i = 0; i < size; i++) {
			// Keys for which createItem returns null are skipped, so the result may be shorter
			// than the key list.
			ContentItem it = settings.createItem(itemKeys.get(i));
			if (it != null) {
				items.add(it);
			}
		}
		return items;
	}
}

/*
 * Shortcut that launches an installed app by its package name, which also serves as its key. Label
 * and icon are fetched from the AppInfoManager singleton on first request and cached in fields.
 * Clicking starts the app and tells AppSettingsManager that a launch happened, without dismissing
 * the card.
 */
package ralsano;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AppShortcutItem implements ShortcutItem {
	private Context context;

	private String packageName;

	protected Drawable icon;

	protected String label;

	private PackageManager packageManager;
	
	private AppInfoManager appInfoManager;

	public AppShortcutItem(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
		packageManager = context.getPackageManager();
		appInfoManager = AppInfoManager.getInstance();
	}

	@Override
	public String getTitle() {
		// Cached after the first lookup, but a null result is not cached, so it is fetched again
		// on the next call.
		if (label == null) {
			label = appInfoManager.getLabel(packageName);
		}
		return label;
	}

	@Override
	public Drawable getIcon() {
		if (icon == null) {
			icon = appInfoManager.getIcon(packageName);
		}
		return icon;
	}

	@Override
	public boolean isDismissOnClick() {
		return false;
	}

	@Override
	public void onClick(View view) {
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);

		// With no launch intent for the package, the click does nothing and no launch is reported.
		if (intent == null) {
			return;
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		context.startActivity(intent);
		AppSettingsManager.getInstance().onItemLaunched(true);
	}

	@Override
	public Object getKey() {
		return packageName;
	}
}

/*
 * Add entry that opens a FavoriteAppDialog seeded with the saved favorite apps. When the user
 * confirms, the chosen list is saved to Preferences and reported to analytics in encoded form.
 * AppSettingsManager is then told that the data changed.
 */
package ralsano;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

public class FavoriteAppItem extends AddContentItem {
	private FavoriteAppDialog dialog;
	private Preferences settings;
	private Context context;

	public FavoriteAppItem(Context context) {
		super(context);
		this.context = context;
		settings = Preferences.getInstance();
	}

	@Override
	public void onClick(View view) {
		// Do not show the dialog while the activity is finishing
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}

		// A new dialog is built only when none is showing, so repeated clicks do not stack
		// dialogs; each build reloads the saved list.
		if (dialog == null || !dialog.isShowing()) {
			List<String> appList = settings.getFavoriteApps();
			dialog = new FavoriteAppDialog(context, appList);
			dialog.setOnAppsSelectedListener(new FavoriteAppDialog.OnAppsSelectedListener() {
				@Override
				public void onAppsSelected(List<String> list) {
					// The list is saved before the change notice goes out.
					settings.setFavoriteApps(list);
					
					Analytics.report(context.getApplicationContext(), "ds_faebk", AppListCodec.encode(list));
					
					// Notify the info has changed.
					AppSettingsManager.getInstance().notifyDataChanged();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void dismiss() {
		// Does nothing when no dialog was ever built or the last one is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public Object getKey() {
		return "favorite_app_add";
	}
}

/*
 * Fragment that shows a prompt offering to turn on the lock screen. The enable button reports a
 * stats event chosen by the current launch mode and resets the launch mode to lastMode. It then
 * enables the lock screen, shows a toast, cancels notification 105 and finishes the host activity.
 * The cancel button reports a separate event and only finishes the activity.
 */
package ralsano;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.module.screensaver.guide.CommonFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two buttons Dialog
 */
public class LockScreenBackDialogFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private Button enableButton;
	private Context context;
	private ImageView cancelView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the application context, which outlives the host activity that either click
		// finishes.
		context = RalsaNoApp.getInstance().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.lock_screen_back_dialog, container, false);
		cancelView = (ImageView) rootView.findViewById(R.id.lockscreen_dialog_cancel);
		enableButton = (Button) rootView.findViewById(R.id.lockscreen_enable_bn);
		cancelView.setOnClickListener(this);
		enableButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// The identity check works because both stored views were given this listener in
		// onCreateView.
		if(v == enableButton) {
			JSONObject obj = new JSONObject();
			// Normal mode reports under the lsegk keys; every other mode reports under lstgk.
			if(CommonFragmentActivity.launchMode == CommonFragmentActivity.normalMode){
				try {
					obj.put("lsegk", "lsegc");
					StatsReporter.report("lsegk",obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					obj.put("lstgk", "lstgc");
					StatsReporter.report("lstgk",obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only the enable path resets the shared static launch mode; the cancel path leaves it
			// unchanged.
			CommonFragmentActivity.launchMode = CommonFragmentActivity.lastMode;
			ModuleRegistry.getInstance(context).enableLockScreen();
			ToastHelper.show(R.string.lock_screen_started);
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(105);
			getActivity().finish();
		} else if (v == cancelView) {
			JSONObject obj = new JSONObject();
			if(CommonFragmentActivity.launchMode == CommonFragmentActivity.normalMode){
				try {
					obj.put("lsegk", "lsegc");
					// The cancel path sends the same payload as the enable path, but under the
					// event names lsegcc and lstgcc.
					StatsReporter.report("lsegcc",obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					obj.put("lstgk", "lstgc");
					StatsReporter.report("lstgcc",obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			getActivity().finish();
		}
	}
}

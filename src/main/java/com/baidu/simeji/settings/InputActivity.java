/*
 * Hosts settings fragments in the content area and routes back presses through the fragment back
 * stack. onCreate reuses a fragment already registered under the tag from the intent, or falls
 * back to a new MainSettingsFragment, and places it in android.R.id.content. While resumed, the
 * activity listens for back stack changes and asks the fragment now shown to reset its title.
 * launch is the entry point that supplies the tag.
 */
package com.baidu.simeji.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import ralsano.BaseActivity;
import ralsano.BaseSettingsFragment;
import ralsano.MainSettingsFragment;

public class InputActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

	public static final String EXTRA_FRAGMENT_TAG = "InputActivity";

	private WeakReference<FragmentManager> fragmentManagerRef;
	private String startedBy;

	/**
	 * A missing intent or missing "start_by_who" extra leaves startedBy at its previous value.
	 * That value is later read through getStartedBy.
	 */
	private String readStartedBy(Intent intent) {
		if (null != intent && null != intent.getStringExtra("start_by_who")) {
			startedBy = intent.getStringExtra("start_by_who");
		}

		return startedBy;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readStartedBy(getIntent());

		Fragment fragment;
		// findFragmentByTag only returns a fragment the manager already holds under that tag. An
		// unknown tag falls back to the main settings fragment and its TAG.
		String tag = getIntent().getStringExtra(EXTRA_FRAGMENT_TAG);
		fragment = getFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			tag = MainSettingsFragment.TAG;
			fragment = new MainSettingsFragment();
		}

		fragmentManagerRef = new WeakReference<FragmentManager>(getFragmentManager());
		if (fragmentManagerRef.get() != null) {
			fragmentManagerRef.get().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Added here and removed in onPause, so titles are reset only while the activity is in the
		// foreground.
		if (fragmentManagerRef.get() != null) {
			fragmentManagerRef.get().addOnBackStackChangedListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (fragmentManagerRef.get() != null) {
			fragmentManagerRef.get().removeOnBackStackChangedListener(this);
		}
	}

	@Override
	public void onBackPressed() {
		// handleBackPressed gets the first chance. If it declines, the back stack is popped. The
		// activity's default back behaviour runs only when there was nothing to pop.
		if (!handleBackPressed()) {
			if (fragmentManagerRef.get() != null && !fragmentManagerRef.get().popBackStackImmediate()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onBackStackChanged() {
		if (fragmentManagerRef.get() != null) {
			// The cast assumes every fragment placed in the content area extends
			// BaseSettingsFragment.
			BaseSettingsFragment fragment = (BaseSettingsFragment) fragmentManagerRef.get().findFragmentById(android.R.id.content);
			if (fragment != null) {
				fragment.resetTitle();
			}
		}
	}

	public static void launch(Context context, String tag) {
		Intent intent = new Intent(context, InputActivity.class);
		// NEW_TASK lets callers pass a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_FRAGMENT_TAG, tag);
		context.startActivity(intent);
	}

	public String getStartedBy() {
		return startedBy;
	}
}

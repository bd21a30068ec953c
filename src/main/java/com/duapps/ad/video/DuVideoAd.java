package com.duapps.ad.video;

import android.app.Activity;

/**
 * Du Video Ad
 */
public interface DuVideoAd {

	/**
	 * Set the listener for the video ad, old listener will be removed.
	 *
	 * @param listener the listener to be set
	 */
	void setListener(DuVideoAdListener listener);

	/**
	 * Add a listener to the video ad, old listeners won't be removed by default.
	 *
	 * @param listener the listener to be added
	 */
	void addListener(DuVideoAdListener listener);


	/**
	 * Remove a listener from the video ad.
	 *
	 * @param listener the listener to be removed
	 */
	void removeListener(DuVideoAdListener listener);

	/**
	 * Clear the listeners set to the video ad.
	 */
	void clearListener();

	/**
	 * Load the ad. If successfully, {@link DuVideoAdListener#onAdPlayable()} will be called afterwards,
	 * {@link DuVideoAdListener#onAdError(AdError)} callback else.
	 */
	void load();

	/**
	 * Check the ad is available or not.
	 *
	 * @return true if the ad is ready to play, false otherwise
	 */
	boolean isAdPlayable();

	/**
	 * Play the ad.
	 *
	 * @param activity the activity to play the ad from
	 */
	void playAd(Activity activity);
}

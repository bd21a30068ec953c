package com.duapps.ad.video;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IMPORTANT:
 * Recommended to get the DuVideoAd instance from this class.
 */
public class DuVideoAdsManager {
	/**
	 * Holds one ad per placement id for the life of the process.
	 */
	private static final Map<Integer, DuVideoAd> adCache = new ConcurrentHashMap<Integer, DuVideoAd>();

	/**
	 * Get the Du video ad instance for the placement id.
	 * Note if the ad instance has been created, the old created one will be returned.
	 *
	 * @param context     the context to create the ad instance
	 * @param placementId the placement id for the ad instance
	 * @return the DuVideoAd instance
	 */
	public static DuVideoAd getVideoAd(Context context, int placementId) {
		// Lock-free fast path; the concurrent map makes this unsynchronized read safe.
		DuVideoAd duVideoAd = adCache.get(placementId);
		if (duVideoAd == null) {
			synchronized (adCache) {
				// Rechecked under the lock so that two racing callers cannot create two instances
				// for the same id.
				if (adCache.get(placementId) == null) {
					// The application context is stored so the cached ad never holds on to an
					// activity. Only the first caller's context is used.
					duVideoAd = new VideoAdImpl(context.getApplicationContext(), placementId);
					adCache.put(placementId, duVideoAd);
				} else {
					duVideoAd = adCache.get(placementId);
				}
			}
		}
		return duVideoAd;
	}

	/**
	 * Resume the video ads.
	 *
	 * @param context the context to resume the ads
	 * @param adIds   the ids of the ads to resume
	 */
	public static void onResume(final Context context, final int... adIds) {
		// With no ids given, the varargs array is empty, not null.
		VideoAdTracker.getInstance().resume(context, adIds);
	}

	/**
	 * Pause the video ads.
	 *
	 * @param context the context to pause the ads
	 * @param adIds   the ids of the ads to pause
	 */
	public static void onPause(final Context context, final int... adIds) {
		VideoAdTracker.getInstance().pause(context, adIds);
	}
}

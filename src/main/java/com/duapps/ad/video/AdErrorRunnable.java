/*
 * Passes one error to every non-null listener of the owning ad, running on the main looper after
 * VideoAdCallbackImpl posts it.
 */
package com.duapps.ad.video;

import com.duapps.ad.AdError;

class AdErrorRunnable implements Runnable {
	final VideoAdCallbackImpl owner;
	final AdError error;

	AdErrorRunnable(final VideoAdCallbackImpl ownerWrapper, final AdError adError) {
		owner=ownerWrapper;
		error=adError;
	}

	@Override
	public void run() {
		if (owner.owner.listeners.size() > 0) {
			for (final DuVideoAdListener duVideoAdListener : owner.owner.listeners) {
				if (duVideoAdListener != null) {
					duVideoAdListener.onAdError(error);
				}
			}
		}
	}
}

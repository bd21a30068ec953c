/*
 * Tells every non-null listener that the ad is playable; the callback sets the ready flag before
 * posting this.
 */
package com.duapps.ad.video;

class AdPlayableRunnable implements Runnable{
	final VideoAdCallbackImpl owner;
	AdPlayableRunnable(final VideoAdCallbackImpl ownerWrapper) {
		owner=ownerWrapper;
	}

	@Override
	public void run() {
		if (owner.owner.listeners.size() > 0) {
			for (final DuVideoAdListener duVideoAdListener : owner.owner.listeners) {
				if (duVideoAdListener != null) {
					duVideoAdListener.onAdPlayable();
				}
			}
		}
	}
}

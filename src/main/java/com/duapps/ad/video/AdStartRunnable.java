/*
 * Tells every non-null listener that the ad has started, running on the main looper after
 * VideoAdCallbackImpl posts it.
 */
package com.duapps.ad.video;

class AdStartRunnable implements Runnable {
	final VideoAdCallbackImpl owner;
	AdStartRunnable(final VideoAdCallbackImpl ownerWrapper){
		owner=ownerWrapper;
	}

	@Override
	public void run() {
		if (owner.owner.listeners.size() > 0) {
			for (final DuVideoAdListener duVideoAdListener : owner.owner.listeners) {
				if (duVideoAdListener != null) {
					duVideoAdListener.onAdStart();
				}
			}
		}
	}
}

/*
 * Passes one end-of-ad result to every non-null listener of the owning ad, on the main looper
 * where VideoAdCallbackImpl posts it.
 */
package com.duapps.ad.video;

class AdEndRunnable  implements Runnable{
	final VideoAdCallbackImpl owner;
	final AdResult result;

	AdEndRunnable(final VideoAdCallbackImpl ownerWrapper,final AdResult adResult) {
		owner=ownerWrapper;
		result=adResult;
	}

	@Override
	public void run() {
		if (owner.owner.listeners.size() > 0) {
			for (final DuVideoAdListener duVideoAdListener : owner.owner.listeners) {
				if (duVideoAdListener != null) {
					duVideoAdListener.onAdEnd(result);
				}
			}
		}
	}
}

/*
 * Receives ad events through the callback set on the loader and reposts each as a runnable on the
 * owning ad's main-looper handler, so listeners run on the main thread.
 */
package com.duapps.ad.video;

import com.duapps.ad.AdError;
import com.duapps.ad.video.d.VideoAdCallback;

class VideoAdCallbackImpl implements VideoAdCallback {
	final VideoAdImpl owner;

	VideoAdCallbackImpl(final VideoAdImpl videoAdImpl) {
		owner=videoAdImpl;
	}

	@Override
	public void onAdEnd(final AdResult adResult) {
		if (owner.listeners.size() > 0) {
			owner.handler.post(new AdEndRunnable(this,adResult));
		}
	}

	@Override
	public void onAdStart() {
		if (owner.listeners.size() > 0) {
			owner.handler.post(new AdStartRunnable(this));
		}
	}

	@Override
	public void onAdError(final AdError adError) {
		if (owner.listeners.size() > 0) {
			owner.handler.post(new AdErrorRunnable(this,adError));
		}
	}

	@Override
	public void onAdPlayable() {
		// Set even with no listeners, so isAdPlayable can report readiness; playAd clears it.
		owner.adReady = true;
		if (owner.listeners.size() > 0) {
			owner.handler.post(new AdPlayableRunnable(this));
		}
	}
}

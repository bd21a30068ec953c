/*
 * Implements one video ad placement: listeners are kept in a list, loading goes to a VideoAdLoader
 * whose events return through VideoAdCallbackImpl, and playing takes the next ad from that loader.
 * The adReady flag is set by the callback on onAdPlayable and cleared after each play; until it is
 * set, isAdPlayable returns false and playAd does nothing, so each play needs a new successful
 * load.
 */
package com.duapps.ad.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError;
import com.duapps.ad.video.d.VideoAdCallback;
import ralsano.NetworkUtils;

import java.util.LinkedList;
import java.util.List;

final class VideoAdImpl implements DuVideoAd {
	final List<DuVideoAdListener> listeners = new LinkedList<DuVideoAdListener>();
	boolean adReady = false;
	final Handler handler;
	private final int adId;
	private final VideoAdLoader loader;
	private VideoAdCallback callback = new VideoAdCallbackImpl(this);
	private static final String TAG = VideoAdImpl.class.getSimpleName();
	private final Context context;

	VideoAdImpl(final Context context, int adId) {
		this.adId = adId;
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
		loader = new VideoAdLoader(context, adId);
	}

	@Override
	public void load() {
		// Without a network the loader is never called; the error reaches listeners at once on the
		// calling thread, not through the handler.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			if (listeners.size() > 0) {
				for (DuVideoAdListener listener : listeners) {
					listener.onAdError(AdError.NETWORK_ERROR);
				}
			}
		} else {
			loader.setCallback(callback);
			loader.load();
		}
	}

	@Override
	public boolean isAdPlayable() {
		if (adReady) {
			PlayableAd ad = loader.peekAd();
			if (ad != null) {
				if (ad.isPlayable()) {
					return true;
				} else {
					// Not playable: let the tracker know about it.
					VideoAdTracker.getInstance().reportUnplayable(ad.getSource());
				}
			}
		}
		return false;
	}

	@Override
	public void playAd(Activity activity) {
		if (isAdPlayable()) {
			PlayableAd ad = loader.pollAd();
			if (ad != null) {
				ad.play(activity, adId);
			}
			// Cleared even if polling returned null, so another onAdPlayable is needed before the
			// next play.
			adReady = false;
		}
	}

	@Override
	public void addListener(DuVideoAdListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void setListener(final DuVideoAdListener listener) {
		listeners.clear();
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(DuVideoAdListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	@Override

	public void clearListener() {
		listeners.clear();
	}
}

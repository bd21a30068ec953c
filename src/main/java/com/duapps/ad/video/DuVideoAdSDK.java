package com.duapps.ad.video;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.list.DuNativeAdsManager;
import com.duapps.ad.video.d.AdSdkInitializer;
import com.duapps.ad.video.d.SdkPreferences;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * init the Du Video Ad
 */
public class DuVideoAdSDK {
	/**
	 * Filled lazily by DuVideoAdSdkCallbacks.getParams. It stays null until a non-empty params
	 * array has been parsed.
	 */
	static List<NameValuePair> params;
	/**
	 * Created by the first loadNativeAds call and then shared by all later calls.
	 */
	static DuNativeAdsManager nativeAdsManager;

	/**
	 * Init the du video ad sdk
	 *
	 * @param context the context to init the sdk
	 * @param pubId   the publisher id
	 */
	public static void init(Context context, String pubId) {
		// Registers the callbacks before the environment check runs.
		AdSdkInitializer.init(context, pubId, new DuVideoAdSdkCallbacks());
		checkAdNetwork();
	}

	/**
	 * Only logs and never throws, so init succeeds even when the ad network is absent.
	 */
	private static void checkAdNetwork() {
		try {
			Class.forName("com.duapps.ad.base.DuAdNetwork");
		} catch (ClassNotFoundException e) {
			Log.e("DU_VIDEO_ENV_ERROR",
					"cannot find DuAdNetwork, du video sdk cannot function normally without its support");
		}
		// Checked even when the class was found. A count of zero or less means the network was
		// never initialised.
		int initCount = SdkPreferences.getInt("du_ad_network_init", 0);
		if (initCount <= 0) {
			Log.e("DU_VIDEO_ENV_ERROR",
					"cannot find DuAdNetwork libs, du video sdk cannot function normally without its support");
			Log.e("DU_VIDEO_ENV_ERROR",
					"cannot find DuAdNetwork libs, du video sdk cannot function normally without its support");
		}
	}

	/**
	 * Set the environment
	 *
	 * @param environment the environment value
	 */
	public static void setEnvironment(String environment) {
		AdSdkInitializer.setEnvironment(environment);
	}
}

/*
 * Supplies the SDK core with app-side data and services: per-placement session ids and request
 * parameters read from SdkPreferences, event reporting through ToolStatsCore gated by a report
 * level, and native ad loading. Parsed parameters and the native ads manager are cached in static
 * fields of DuVideoAdSDK, so every instance shares them.
 */
package com.duapps.ad.video;

import android.content.Context;
import android.text.TextUtils;

import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.list.DuNativeAdsManager;
import com.duapps.ad.stats.ToolStatsCore;
import com.duapps.ad.video.d.SdkCallbacks;
import com.duapps.ad.video.d.SdkPreferences;
import com.duapps.ad.video.d.SessionInfo;
import com.duapps.ad.video.f.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

final class DuVideoAdSdkCallbacks extends SdkCallbacks {
	/** The placement and ad count the shared native ads manager was built for. */
	private int managerPlacementId;
	private int managerAdTotal;

	@Override
	public List<String> getSessionIds(Context context, final int placementID, String category) {
		// Session JSON is stored under a per-placement key; when absent, null is what reaches
		// SessionInfo.parse.
		String json = SdkPreferences.getString("key_vsdk_sid_" + placementID, null);
		final SessionInfo local = SessionInfo.parse(placementID, json);
		return local.sessionIds;
	}

	@Override
	public void reportBehavior(Context context, String entity) {
		// Behavior events need report level 3 or higher, while reportEvent2 needs only level 1.
		if (3 <= SdkPreferences.getReportLevel()) {
			ToolStatsCore.getInstance(context).reportEvent("behavior", entity, 1);
		}
	}

	@Override
	public List<NameValuePair> getParams(Context context) {
		// Parsed at most once; if the stored string is missing, empty, has no entries or fails to
		// parse, params stays null, null is returned, and the next call tries again.
		if (DuVideoAdSDK.params == null) {
			try {
				String paramsJsonString = SdkPreferences.getString("key_vsdk_params", null);
				if (!TextUtils.isEmpty(paramsJsonString)) {
					DebugLog.debug("CP", "paramsJsonString available->" + paramsJsonString);
					JSONArray paramsArray = new JSONArray(paramsJsonString);
					int length = paramsArray.length();
					if (length > 0) {
						List<NameValuePair> lp = new ArrayList<NameValuePair>();
						for (int i = 0; i < length; ++i) {
							final JSONObject obj = paramsArray.optJSONObject(i);
							NameValuePair param = new BasicNameValuePair(obj.optString("name"), obj.optString("value"));
							lp.add(param);
						}
						DuVideoAdSDK.params = lp;
					}
				}
			} catch (Exception e) {
				DebugLog.error("params ERROR", "no params available!\n" + "no params available!" + e.getMessage());
			}
		}
		return DuVideoAdSDK.params;
	}

	@Override
	public void reportEvent2(Context context, String name, String value) {
		if (1 <= SdkPreferences.getReportLevel()) {
			ToolStatsCore.getInstance(context).reportEvent(name, value, 1);
		}
	}

	@Override
	public void loadNativeAds(Context context, int placementId, int pluginId,
							  final AdListArrivalListener adListListener, int adTotal) {
		// The manager is rebuilt when the placement or ad count differs from the one it was built
		// for. Later calls for the same ones reuse it and just replace its listener.
		if (DuVideoAdSDK.nativeAdsManager == null || managerPlacementId != placementId
				|| managerAdTotal != adTotal) {
			DuVideoAdSDK.nativeAdsManager = new DuNativeAdsManager(context, placementId, adTotal);
			// Recorded so the check above can tell when a later call asks for another placement or
			// count.
			managerPlacementId = placementId;
			managerAdTotal = adTotal;
		}
		DuVideoAdSDK.nativeAdsManager.setListener(adListListener);
		DuVideoAdSDK.nativeAdsManager.load();
	}
}

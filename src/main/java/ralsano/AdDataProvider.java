/*
 * Builds the list of recommended apps by merging rows stored from a server JSON array with
 * download ads from the native ad loader's cache, at most 10 per call. updateAds replaces the
 * stored rows and removeByPackage deletes one. Both null out cachedItems, so the next getAds
 * rereads the table through AdItemDao. refresh only asks the loader to fill its cache, and getAds
 * draws from whatever that cache holds when it runs.
 */
package ralsano;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.simeji.IMEManager;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDataProvider implements AdDataSource {

    private AdItemDao            appDao;
    private DuNativeAdLoader     nativeLoader;
    /**
     * Copy of the td_apps rows, loaded lazily; null means the next getAds reloads it from the
     * database.
     */
    private List<AdItem> cachedItems;

    public AdDataProvider(Context context) {
        appDao = new AdItemDao(context);
        nativeLoader = new DuNativeAdLoader(context, AdPlacement.placementId);
    }

    @Override
    public List<AdItem> getAds() {
        List<AdItem> ads = new ArrayList<AdItem>(10);
        // The database is read once and reused until updateAds or removeByPackage clears the list.
        if (cachedItems == null) {
            cachedItems = appDao.queryAll();
        }
        // Stored items come first. For example, 14 stored rows give the first 10 and no native
        // ads, while 3 rows leave 7 slots for the loader.
        if (cachedItems != null && cachedItems.size() <= 10) {
            ads.addAll(cachedItems);
        } else if (cachedItems != null && cachedItems.size() > 10) {
            ads.addAll(cachedItems.subList(0, 10));
        }
        KeyboardLogger.verbose("AdForgpController", "广告数据中，云端配置广告数量为：" + ads.size());
        // fill up to 10 items with cached toolbox download ads.
        while (ads.size() < 10) {
            // The loop ends only when the list holds 10 items or the loader reports none left. A
            // cached ad whose source is not "download" is skipped without being added.
            if (nativeLoader.getTotal() > 0) {
                NativeAd nativeAd = nativeLoader.getCachedAd();
                if (TextUtils.equals("download", nativeAd.getAdSource())) {
                    AdData data = (AdData) nativeAd.getRealData();
                    // Native entries use type 1 and keep their NativeAd so the dialog can register
                    // the row view for click tracking; stored entries use type 0.
                    ads.add(new AdItem(data.name, data.pkgName, data.playUrl, 1, nativeAd));
                    KeyboardLogger.verbose("AdForgpController", "广告数据，工具箱广告插入==" + data.name);
                }
            } else {
                break;
            }
        }

        return ads;
    }

    @Override
    public void updateAds(JSONArray array) {
        KeyboardLogger.debug("AdForgpController", "开始收到app的广告数据，开始解析==" + array.toString());
        List<AdItem> items = new ArrayList<AdItem>();
        // A malformed element stops parsing at that point, but items parsed before it are still
        // written, because the clear and insert run after the catch.
        try {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);

                String appName = object.optString("app_name", "");
                String pkgName = object.optString("pkg_name", "");
                String url = object.optString("url", "");

                // Entries missing a name, package or URL, and entries whose package is already
                // installed, are dropped.
                if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pkgName)
                        && !TextUtils.isEmpty(url) && !AdUtils.isAppInstalled(IMEManager.app, pkgName)) {
                    items.add(new AdItem(appName, pkgName, url, 0, null));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clearing before inserting makes the array a full replacement of the table, so an empty
        // array leaves no stored ads.
        appDao.clearItems();
        appDao.insertItems(items);
        cachedItems = null;
    }

    @Override
    public void refresh() {
        nativeLoader.fillCache();
    }

    @Override
    public void removeByPackage(String pkg) {
        // The lookup guards the delete, so the cache is dropped only when a row for pkg existed;
        // an empty pkg makes queryByPackage return null and nothing happens.
        AdItem ret = appDao.queryByPackage(pkg);
        if (ret != null) {
            KeyboardLogger.debug("AdForgpController", "找到包名=" + pkg + ",进行删除");
            appDao.deleteByPackage(pkg);
            cachedItems = null;
        }
    }
}

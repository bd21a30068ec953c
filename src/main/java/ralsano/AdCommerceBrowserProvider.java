package ralsano;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器广告商品列表
 */

public class AdCommerceBrowserProvider implements AdDataListener {
    @Override
    public void handleData(JSONArray res) {
        KeyboardLogger.i("AdCommodityBrowserProvider", "开始收到app的广告数据，开始解析==" + res.toString());
        List<AdCommodityItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < res.length(); i++) {
                JSONObject itemObject = res.getJSONObject(i);
                items.add(new AdCommodityItem(itemObject.optString("com_name", ""),
                        "",
                        "",
                        itemObject.optString("direct_url", ""),
                        "browser"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Items parsed before a JSONException are still inserted. Browser items carry only a name
        // and a URL; price and picture are empty. They replace the stored browser items.
        browserStore.clearCommodities("browser");
        browserStore.insertCommodities(items);
    }

    private CommodityDao browserStore;
    private List<AdCommodityItem> cachedItems;

    public AdCommerceBrowserProvider(Context context) {
        browserStore = new CommodityDao(context);
    }

    /**
     * The first non-empty query is cached for the life of this provider, so later inserts are not
     * returned. An empty result is queried again, so items stored after it are found.
     */
    public List<AdCommodityItem> getItems() {
        if (cachedItems == null || cachedItems.isEmpty()) {
            cachedItems = browserStore.queryByType("browser");
        }
        return cachedItems;
    }
}

package ralsano;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天广告商品列表
 */

public class AdCommerceChatProvider implements AdDataListener {

    @Override
    public void handleData(JSONArray res) {
        KeyboardLogger.i("AdCommodityChatProvider", "开始收到app的广告数据，开始解析==" + res.toString());
        List<AdCommodityItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < res.length(); i++) {
                JSONObject itemObject = res.getJSONObject(i);
                items.add(new AdCommodityItem(itemObject.optString("com_name", ""),
                        itemObject.optString("price", ""),
                        itemObject.optString("picture_url", ""),
                        itemObject.optString("direct_url", ""),
                        "chat"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Items parsed before a JSONException are still inserted, tagged "chat" for queryByType.
        // They replace the stored chat items.
        chatStore.clearCommodities("chat");
        chatStore.insertCommodities(items);
    }

    private CommodityDao chatStore;

    public AdCommerceChatProvider(Context context) {
        chatStore = new CommodityDao(context);
    }

    /**
     * Queries the store on every call, so newly inserted items appear at once, unlike the browser
     * provider.
     */
    public List<AdCommodityItem> getItems() {
        return chatStore.queryByType("chat");
    }
}

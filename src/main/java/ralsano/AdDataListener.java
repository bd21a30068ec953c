package ralsano;

import org.json.JSONArray;

/**
 * 广告数据回调接口
 */

public interface AdDataListener {
    /**
     * Receives the raw JSON array of ad items to parse and store.
     */
    void handleData(JSONArray res);
}

/*
 * Registers the base URL and the named endpoint URLs with ApiRegistry; calling initUrls again just
 * overwrites the same map entries.
 */
package ralsano;

import java.util.HashMap;
import java.util.Map;

public class ServerConfig {
    public final static String BASE_URL = AdPlacementIds.SERVER_URL;
    private static Map<String, String> urlMap = new HashMap();

    public static void initUrls() {
        urlMap.put("feedback", "http://api.service.example/feedback");
        // appInfo and token map to the same endpoint.
        urlMap.put("appInfo", "http://api.service.example/api/tokens");
        urlMap.put("data", "http://api.service.example/api/data");
        urlMap.put("token", "http://api.service.example/api/tokens");
        ApiRegistry.setBaseUrl(BASE_URL);
        ApiRegistry.setUrls(urlMap);
    }
}

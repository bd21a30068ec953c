/*
 * Static holders. The setters keep the given string and the map reference as passed, so later
 * changes to the caller's map show through here.
 */
package ralsano;

import java.util.Map;

/**
 * The app's server endpoints: the base URL and the named endpoint URLs (ServerConfig fills them).
 */
public class ApiRegistry {
    private static String baseUrl;
    private static Map<String, String> urls;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setUrls(Map<String, String> map) {
        urls = map;
    }
}

package ralsano;

import java.util.List;

import org.json.JSONArray;

/**
 * define what ad data provider can do.
 */
public interface AdDataSource {

    /**
     * Returns the ad items to display.
     */
    List<AdItem> getAds();

    void updateAds(JSONArray arry);

    void refresh();

    void removeByPackage(String pkg);
}

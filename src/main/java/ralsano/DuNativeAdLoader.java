/*
 * Wraps a native ad object for one placement, built on the application context: getTotal reports
 * how many ads are available, getCachedAd hands one out, and fillCache asks the SDK to load more.
 */
package ralsano;

import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;

public class DuNativeAdLoader {

    private Context appContext;
    private int placementId;
    private DuNativeAd duNativeAd;

    public DuNativeAdLoader(Context context, int placementId) {
        appContext = context.getApplicationContext();
        this.placementId = placementId;

        // init native ad.
        duNativeAd = new DuNativeAd(appContext, this.placementId);
    }

    public int getTotal() {
        return duNativeAd.getTotal();
    }

    public NativeAd getCachedAd() {
        return duNativeAd.getCacheAd();
    }

    public void fillCache() {
        duNativeAd.fill();
    }

}

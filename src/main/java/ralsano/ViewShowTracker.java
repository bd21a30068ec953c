/*
 * Gates a one-shot show report on real on-screen visibility. checkVisible can be called repeatedly
 * and reports only on the first call that passes; reset rearms it.
 */
package ralsano;

import android.graphics.Rect;
import android.view.View;

import com.galneto.ralsano.ad.mainbanner.MainBannerAdView;

/**
 * Reports once (until reset) that a view is really on screen inside its container: the stat key,
 * or, for the home banner (no key), the banner's own show report.
 */
public class ViewShowTracker {
    private final View container;
    private final View target;
    private final String statKey;
    private final Rect rect = new Rect();
    private boolean reported;

    public ViewShowTracker(View container, View target, String statKey) {
        this.container = container;
        this.target = target;
        this.statKey = statKey;
    }

    public void checkVisible() {
        // Both views must be shown, and the target needs a non-empty visible area on screen; a
        // fully clipped or zero-sized target fails here.
        if (reported || !target.isShown() || !container.isShown()
                || !target.getGlobalVisibleRect(rect) || rect.isEmpty()) {
            return;
        }
        // The flag is set before reporting. It stays set even when there is no key and the target
        // is not a banner, so such a tracker reports nothing until reset.
        reported = true;
        if (statKey != null) {
            StatsReporter.reportCount(statKey);
        } else if (target instanceof MainBannerAdView) {
            ((MainBannerAdView) target).reportShow();
        }
    }

    public void reset() {
        reported = false;
    }
}

/*
 * Abstract base for the app's screens. Each onResume builds {"page": name, "type": 0 or 1} and
 * reports it as "pv" through StatsReporter, so a view is counted every time the screen comes back
 * to the front, not only when it is created.
 */
package ralsano;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's own screens: each names its page, and a page view is reported when it shows.
 */
public abstract class BasePageActivity extends Activity {

    public abstract String getPageName();

    /** 1 for the home page, 0 for the others. */
    public int getPageType() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        JSONObject page = new JSONObject();
        try {
            page.put("page", getPageName());
            page.put("type", getPageType());
        } catch (JSONException e) {
            // If the object cannot be built, no view is reported for this resume.
            return;
        }
        StatsReporter.reportJson("pv", page);
    }
}

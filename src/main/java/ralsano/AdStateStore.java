package ralsano;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneto.ralsano.RalsaNoApp;

/**
 * The app's stored state (preferences "ad_state").
 */
public class AdStateStore {

    private static SharedPreferences prefs() {
        return RalsaNoApp.getInstance().getSharedPreferences("ad_state", Context.MODE_PRIVATE);
    }

    public static void setReferrer(String referrer) {
        prefs().edit().putString("referrer", referrer).apply();
    }

    /** Organic until an install referrer says otherwise. */
    public static boolean isOrganic() {
        return prefs().getBoolean("organic", true);
    }

    public static void setOrganic(boolean organic) {
        prefs().edit().putBoolean("organic", organic).apply();
    }
}

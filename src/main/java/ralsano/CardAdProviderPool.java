package ralsano;

import android.content.Context;

import com.galneto.ralsano.RalsaNoApp;

import java.util.HashMap;

public class CardAdProviderPool {
    private static HashMap<Integer, CardAdProvider> cache = new HashMap();
    private static Context owner;

    /**
     * One provider per slot id for the life of the process, built on first request. Synchronized,
     * so concurrent callers share one provider.
     */
    public static synchronized CardAdProvider getProvider(int slotId) {
        // The providers keep the application's context: another application (a test's) starts anew.
        if (owner != RalsaNoApp.getInstance()) {
            cache.clear();
            owner = RalsaNoApp.getInstance();
        }
        CardAdProvider provider = cache.get(slotId);
        if (provider == null) {
            provider = new CardAdProvider(RalsaNoApp.getInstance(), slotId);
            cache.put(slotId, provider);
        }

        return provider;
    }
}

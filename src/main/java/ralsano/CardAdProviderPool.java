/*
 * Keeps one CardAdProvider per slot id for the life of the process, creating it on first request
 * with the application instance and the default layout. The lock makes concurrent first requests
 * share one provider.
 */
package ralsano;

import com.galneto.ralsano.RalsaNoApp;

import java.util.HashMap;

public class CardAdProviderPool {
    private static HashMap<Integer, CardAdProvider> cache = new HashMap();

    public static synchronized CardAdProvider getProvider(int slotId) {
        CardAdProvider provider = cache.get(slotId);
        if (provider == null) {
            provider = new CardAdProvider(RalsaNoApp.getInstance(), slotId);
            cache.put(slotId, provider);
        }

        return provider;
    }
}

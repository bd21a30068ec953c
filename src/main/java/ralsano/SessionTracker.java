/*
 * Computes the elapsed time since install from the "key_install_time" value in KeyValuePrefs,
 * through one eagerly created instance.
 */
package ralsano;

import com.galneto.ralsano.RalsaNoApp;

/**
 * Time since the keyboard was first used, counted from the install time the start-up stores.
 */
public class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    /** 0 while no install time is stored, so the new-user protection still holds. */
    public long getTimeSinceFirstUse() {
        long installTime = KeyValuePrefs.getLong(RalsaNoApp.getInstance(), "key_install_time", 0L);
        // For example, an install time of 1,000 with the clock at 61,000 gives 60,000 ms.
        return installTime == 0L ? 0L : System.currentTimeMillis() - installTime;
    }
}

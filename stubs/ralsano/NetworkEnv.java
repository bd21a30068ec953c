package ralsano;

import android.content.Context;

/**
 * Stand-in for the HTTP SDK's network-environment probe (which context the client runs in).
 */
public class NetworkEnv {

    private final Context context;

    public NetworkEnv(Context context) {
        this.context = context.getApplicationContext();
    }
}

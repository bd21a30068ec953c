package ralsano;

import android.content.Context;

/**
 * Stand-in for the HTTP SDK's network-environment probe (which context the client runs in); the
 * client stand-in needs nothing from it.
 */
public class NetworkEnv {

    public NetworkEnv(Context context) {
    }
}

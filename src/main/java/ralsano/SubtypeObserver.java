/*
 * Sends a local broadcast carrying ACTION, using the running IME as the context. Receivers must be
 * in this process and registered with LocalBroadcastManager, and nothing is sent when no IME is
 * running.
 */
package ralsano;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.simeji.SimejiIME;

/**
 * Tells the parts of the app outside the service (the language screen) that the keyboard's
 * subtype changed, by a local broadcast.
 */
public final class SubtypeObserver {
    public static final String ACTION = "com.baidu.simeji.SUBTYPE_CHANGED";

    private SubtypeObserver() {
    }

    public static void notifyChanged() {
        SimejiIME ime = KeyboardManager.getInstance().getIme();
        if (ime != null) {
            LocalBroadcastManager.getInstance(ime).sendBroadcast(new Intent(ACTION));
        }
    }
}

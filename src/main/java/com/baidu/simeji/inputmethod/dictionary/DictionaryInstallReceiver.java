/*
 * Calls refreshLocale on the given ImeServiceController whenever this receiver gets the INSTALLED
 * action.
 */
package com.baidu.simeji.inputmethod.dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralsano.ImeServiceController;

/**
 * A dictionary was installed: the service loads the dictionaries of its language again.
 */
public class DictionaryInstallReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.baidu.simeji.dictionary.INSTALLED";

    /**
     * Supplied by whoever creates and registers the receiver.
     */
    private final ImeServiceController controller;

    public DictionaryInstallReceiver(ImeServiceController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (ACTION.equals(intent.getAction())) {
            controller.refreshLocale();
        }
    }
}

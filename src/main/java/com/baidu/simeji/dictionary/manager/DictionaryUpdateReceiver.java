/*
 * Makes the given SuggestionManager's dictionary facilitator reload whenever this receiver gets
 * the UPDATED action.
 */
package com.baidu.simeji.dictionary.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralsano.SuggestionManager;

/**
 * Local broadcast: the dictionary files changed (updated or decayed); the service reads them
 * again.
 */
public class DictionaryUpdateReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.baidu.simeji.dictionary.UPDATED";

    /**
     * Supplied by whoever creates and registers the receiver; it is used on every matching
     * broadcast.
     */
    private final SuggestionManager suggestionManager;

    public DictionaryUpdateReceiver(SuggestionManager suggestionManager) {
        this.suggestionManager = suggestionManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored, even if the receiver was registered for more.
        if (ACTION.equals(intent.getAction())) {
            suggestionManager.getDictionaryFacilitator().reload();
        }
    }
}

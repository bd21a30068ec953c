package com.dl.shell.scenerydispatcher.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ralsano.SceneBase;

/**
 * A picture taken with the camera raises "scenery_take_photo".
 */
public class TakenPhotoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SceneBase.dispatch("scenery_take_photo", new Bundle());
    }
}

/*
 * Acts as a pass-through page: it starts the Intent carried in the real_intent extra, if there is
 * one, and finishes itself on every path, so nothing of it stays on screen.
 */
package com.galneto.ralsano.module.scene.notificationui;

import android.content.Intent;
import android.os.Bundle;

import ralsano.BasePageActivity;

public class SceneEmptyActivity extends BasePageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent realIntent;
        try {
            realIntent = getIntent().getParcelableExtra("real_intent");
        } catch (RuntimeException ex) {
            // Extras that cannot be unparcelled just close the page
            finish();
            return;
        }
        // A missing extra gives null, which skips the launch, and the page still closes.
        if (realIntent != null) {
            startActivity(realIntent);
        }
        finish();
    }

    @Override
    public String getPageName() {
        return "scene_empty";
    }
}

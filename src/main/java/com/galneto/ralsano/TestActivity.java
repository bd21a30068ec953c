/*
 * Builds its whole UI in code: a single Button is the content view, and each tap calls
 * TestNotifier.notifyTest, with no layout file and no state of its own.
 */
package com.galneto.ralsano;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ralsano.TestNotifier;

/**
 * Debug page of the notification tests: one button posts the test notification.
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText(R.string.noti_test);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestNotifier.notifyTest();
            }
        });
        setContentView(button);
    }
}

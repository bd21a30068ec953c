/*
 * Shows the swipe settings layout without a window title, and closes the page when the layout's
 * left title button is tapped.
 */
package ralsano;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galneto.ralsano.R;

/**
 * The swipe module's settings page: its title bar (title: back button and middle text).
 */
public class SwipeSettingsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the platform throws an
        // exception if a feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swipe_settings);
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Shows the search settings layout without a window title and closes when the title bar's left
 * button is pressed.
 */
package ralsano;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galneto.ralsano.R;

/**
 * The search module's settings page: its title bar (search_settting_bar_container: back button,
 * then the title).
 */
public class SearchSettingsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the framework throws if it is
        // called after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_settings);
        // The back button only finishes this activity, which returns to whatever started it.
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

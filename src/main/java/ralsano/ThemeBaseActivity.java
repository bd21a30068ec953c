/*
 * Removes the window title for settings pages and reports each page under its class's simple name,
 * so a subclass needs no name of its own.
 */
package ralsano;

import android.os.Bundle;
import android.view.Window;

/**
 * Base of the settings pages, which draw their own white title bar (MainTitle) under no window title.
 */
public abstract class ThemeBaseActivity extends BasePageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass must set its content only after super.onCreate returns, since the title
        // feature has to be requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
}

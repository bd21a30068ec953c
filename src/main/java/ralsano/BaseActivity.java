/*
 * Adds no lifecycle code of its own. Its only hook, handleBackPressed, returns false unless a
 * subclass overrides it.
 */
package ralsano;

import android.app.Activity;

/**
 * Base of the keyboard's settings screens. handleBackPressed lets a screen take the back key
 * before its fragments are popped; by default it does not.
 */
public class BaseActivity extends Activity {

    public boolean handleBackPressed() {
        return false;
    }
}

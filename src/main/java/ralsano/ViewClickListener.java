/*
 * Callback pair for a view's primary and secondary click actions.
 */
package ralsano;

import android.view.View;

public interface ViewClickListener {
    void onPrimaryClick(View view);

    void onSecondaryClick(View view);
}

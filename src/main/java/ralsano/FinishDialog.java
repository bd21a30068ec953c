/*
 * Shows a title-less dialog with two buttons and records its outcome in AdStateStore. Every show
 * stamps the current time. A tap on rate marks the prompt accepted and opens the store listing,
 * any other tap disables the prompt, and both paths then dismiss.
 */
package ralsano;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galneto.ralsano.R;

/**
 * The rate prompt Home shows after a cool. Each showing is counted; "Rate" opens the app's Play
 * Store page and "Never" stops the prompt for good.
 */
public class FinishDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;

    public FinishDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.finish_dialog);
        findViewById(R.id.finish_dialog_rate).setOnClickListener(this);
        findViewById(R.id.finish_dialog_never).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The timestamp is taken after super.show, so it is recorded only once showing has gone
        // through.
        AdStateStore.recordFinishDialogShow(System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_dialog_rate) {
            // Accepted is recorded before launching, so it holds even if the store link cannot be
            // opened.
            AdStateStore.setFinishDialogAccepted(true);
            Intent market = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName()));
            // Restricting the intent to the Play Store package keeps other apps from handling the
            // link.
            market.setPackage("com.android.vending");
            try {
                activity.startActivity(market);
            } catch (ActivityNotFoundException e) {
                // the Play Store app was checked before showing; nothing to open otherwise
            }
        } else {
            // Any click that is not rate comes from the never button, the only other view given
            // this listener in onCreate.
            AdStateStore.setFinishDialogDisabled(true);
        }
        dismiss();
    }
}

/*
 * Lets a screen hear ACTION_CLOSE_SYSTEM_DIALOGS through an inner helper that owns at most one
 * receiver. register creates and registers that receiver once. Each broadcast goes to whichever
 * callback is set at that moment. onDestroy unregisters the receiver before the activity is torn
 * down, so it does not outlive the screen.
 */
package ralsano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of full-screen screens built from support fragments. A screen may ask to hear when the
 * user leaves it with the home or recents key (ACTION_CLOSE_SYSTEM_DIALOGS): set a callback, then
 * register the receiver helper; it is unregistered in onDestroy.
 */
public class BaseActivityFragment extends FragmentActivity {

    public interface ReceiveCallback {
        void onReceive(Context context, Intent intent);
    }

    private ReceiveCallback receiveCallback;
    private final ReceiverHelper receiverHelper = new ReceiverHelper();

    public void setReceiveCallback(ReceiveCallback callback) {
        receiveCallback = callback;
    }

    public ReceiverHelper getReceiverHelper() {
        return receiverHelper;
    }

    /**
     * No title and full screen; call before setContentView.
     */
    public void prepareWindow() {
        // requestWindowFeature has to come before any content is set, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, while the activity can still unregister its own
        // receivers.
        receiverHelper.unregister();
        super.onDestroy();
    }

    public class ReceiverHelper {
        private BroadcastReceiver receiver;

        public void register() {
            // A second register call returns early, so the receiver is never registered twice.
            if (receiver != null) {
                return;
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The callback is read at delivery time, so setting or clearing it after
                    // register takes effect; with no callback set, the broadcast is dropped.
                    if (receiveCallback != null) {
                        receiveCallback.onReceive(context, intent);
                    }
                }
            };
            registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        void unregister() {
            // Safe to call without a prior register; clearing the field lets register run again
            // afterwards.
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }
}

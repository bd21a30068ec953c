/*
 * Main-thread Handler that delays preview dismissals: each post carries its key or nothing, and
 * handleMessage passes it to the Listener, so every callback runs on the main thread.
 */
package ralsano;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.keyboard.Key;

/**
 * Delayed dismissal of key previews and of the floating preview text.
 */
public class KeyPreviewController extends Handler {

    /** What the keyboard view does when a delay runs out. */
    public interface Listener {
        void releaseKeyPreview(Key key);

        /** Shows (or, with enabledByConfig false, hides) the floating suggestion preview. */
        void showPopup(SuggestionList suggestions, boolean enabledByConfig);
    }

    private static final int MSG_DISMISS_KEY_PREVIEW = 0;
    private static final int MSG_DISMISS_PREVIEW_TEXT = 1;

    private final Listener listener;

    public KeyPreviewController(Listener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DISMISS_KEY_PREVIEW:
                listener.releaseKeyPreview((Key) msg.obj);
                break;
            case MSG_DISMISS_PREVIEW_TEXT:
                // Hiding the floating preview means showing it disabled, with the default list.
                listener.showPopup(SuggestionList.DEFAULT, false);
                break;
            default:
                break;
        }
    }

    public void postDismissKeyPreview(int delay, Key key) {
        // Earlier posts are not removed, so each key gets its own dismissal; posting twice for one
        // key calls releaseKeyPreview twice.
        sendMessageDelayed(obtainMessage(MSG_DISMISS_KEY_PREVIEW, key), delay);
    }

    public void postDismissPreviewText(int delay) {
        // Only the latest request counts: posting 500 ms at time 0 and again at 300 dismisses at
        // 800, not at 500.
        removeMessages(MSG_DISMISS_PREVIEW_TEXT);
        sendEmptyMessageDelayed(MSG_DISMISS_PREVIEW_TEXT, delay);
    }

    public void cancelAllMessages() {
        removeMessages(MSG_DISMISS_KEY_PREVIEW);
        removeMessages(MSG_DISMISS_PREVIEW_TEXT);
    }
}

/*
 * Singleton that starts the settings activity from the keyboard and tags the launch with where it
 * came from.
 */
package ralsano;

import android.content.Context;
import android.content.Intent;

import com.baidu.simeji.settings.InputActivity;

/**
 * Opens the keyboard's screens from inside the keyboard.
 */
public final class InputService {
    private static final InputService INSTANCE = new InputService();

    private InputService() {
    }

    public static InputService getInstance() {
        return INSTANCE;
    }

    /** Opens the keyboard settings ("edit") screen, as a long press on the comma key does. */
    public void jumpToEdit() {
        Context context = AppHolder.getApplication();
        // Before an application context exists, the request is dropped silently.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("start_by_who", "keyboard_comma");
        // NEW_TASK is required to start an activity from a context that is not an activity;
        // CLEAR_TOP reuses a running settings screen and closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}

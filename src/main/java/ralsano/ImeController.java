/*
 * Single, eagerly created object that the keyboard code calls at each lifecycle step. Every hook
 * returns at once, so the order of calls has no effect. The only real work is getUid, which reads
 * the id through KeyValuePrefs, and isActive, which is fixed at false.
 */
package ralsano;

import android.app.Application;
import android.content.Context;
import android.view.inputmethod.EditorInfo;

/**
 * Lifecycle hub of the keyboard for add-on features: the service, the input window and the key
 * routing report their steps here, and it gives the id of this installation (a UUID stored once).
 * No add-on is built in, so the steps need no work and no add-on panel is ever active.
 */
public class ImeController {
    private static final ImeController INSTANCE = new ImeController();

    public static ImeController getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
    }

    public String getUid(Context context) {
        // Read through KeyValuePrefs on every call; nothing is cached in this object.
        return KeyValuePrefs.getUserId(context);
    }

    /**
     * True while an add-on panel has taken over the keyboard: cursor moves then leave the shown
     * view alone.
     */
    public boolean isActive() {
        // Constant false, so every caller that checks it takes its normal path.
        return false;
    }

    public void onCreate() {
    }

    public void onCreateInputView() {
    }

    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
    }

    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
    }

    public void onFinishInputView(boolean finishing) {
    }

    public void onFinishInput() {
    }

    public void onSubtypeChanged() {
    }

    public void onRelease() {
    }

    public void release() {
    }

    public void onInputFinished() {
    }

    public void onKeyboardDestroy() {
    }

    public void onCodeInput(int code, int editorFlags, int autoCorrectIndex) {
    }

    public void onKey(int code, int editorFlags, int autoCorrectIndex) {
    }
}

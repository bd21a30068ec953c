/*
 * Forwards each InputMethodService lifecycle step to an ImeServiceController created in onCreate.
 * It also keeps the field's selection and an editor-active flag that the rest of the code reads.
 * onStartInput records the initial selection, onStartInputView marks the editor active and
 * refreshes the layout, and the finish steps clear the flag. onUpdateSelection stores the new
 * selection, then tells the input logic and the registered listeners. ImeHandler runs delayed work
 * on the main thread and reads the controller, the stored selection and the active flag through
 * the service.
 */
package com.baidu.simeji;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ralsano.ImeServiceController;
import ralsano.InputController;
import ralsano.InputEventListener;
import ralsano.KeyboardManager;
import ralsano.SettingsManager;
import ralsano.SuggestionList;

/**
 * The input method service: the keyboard the user enables and picks in the system settings.
 * ImeServiceController does the work of each lifecycle step; the service shows the main keyboard
 * whenever input starts in a field, and keeps the selection the field reports.
 */
public class SimejiIME extends InputMethodService {

    /**
     * The feature state of the input session (FeatureFlags): 0, the default, is the only one
     * this keyboard has.
     */
    public static int currentState;
    /** The input type of the field being edited. */
    public static int currentInputType;

    /**
     * Told of every selection change the field reports.
     */
    public interface OnSelectionUpdateListener {
        void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                               int candidatesStart, int candidatesEnd);
    }

    /**
     * Whether an input view is started for a text field.
     */
    public static class EditorState {
        private boolean active;

        public boolean isActive() {
            return active;
        }
    }

    /**
     * inputHandler is the same object under a second name, so both fields post to one queue.
     */
    public final ImeHandler handler = new ImeHandler(this);
    public final ImeHandler inputHandler = handler;
    private final EditorState editorState = new EditorState();
    /**
     * Copy-on-write, so a listener may add or remove listeners during the callback loop without a
     * ConcurrentModificationException.
     */
    private final List<OnSelectionUpdateListener> selectionListeners = new CopyOnWriteArrayList<>();
    private ImeServiceController controller;
    private boolean hardwareAccelerated;
    private int selectionStart;
    private int selectionEnd;
    /**
     * The new start minus the old start from the last selection update; it is 0 after input
     * starts.
     */
    private int cursorDelta;

    @Override
    public void onCreate() {
        // Asked before the window exists, as the platform requires.
        hardwareAccelerated = enableHardwareAcceleration();
        super.onCreate();
        // Created only after super.onCreate(). Until then, the getters that check for null return
        // null.
        controller = new ImeServiceController(this);
        controller.initialize();
    }

    @Override
    public View onCreateInputView() {
        return controller.getInputView(hardwareAccelerated);
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        if (editorInfo != null) {
            // The field's initial selection, which a reset message later asks the input buffer to
            // restore.
            selectionStart = editorInfo.initialSelStart;
            selectionEnd = editorInfo.initialSelEnd;
            cursorDelta = 0;
        }
        controller.startInput(editorInfo, restarting);
        // The controller starts before KeyboardManager sees the editor info.
        KeyboardManager.getInstance().applyEditorInfo(editorInfo);
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        startInputView(editorInfo, restarting);
    }

    /**
     * The main keyboard shows for the field, unless input only restarted in the same view (a
     * panel the user opened stays open).
     */
    private void startInputView(EditorInfo editorInfo, boolean restarting) {
        // TYPE_NULL marks a view that is not a text editor. It leaves the state inactive, so
        // delayed suggestions are not shown.
        editorState.active = editorInfo != null && editorInfo.inputType != EditorInfo.TYPE_NULL;
        controller.updateInputView(editorInfo, restarting);
        KeyboardManager keyboardManager = KeyboardManager.getInstance();
        // refreshLayout runs on a fresh start, or on a restart while the view type is -1.
        if (!restarting || keyboardManager.isViewType(-1)) {
            keyboardManager.refreshLayout();
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        // Cleared first, so suggestion messages still in the queue are dropped by
        // ImeHandler.showSuggestions.
        editorState.active = false;
        controller.finishInput(finishingInput);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // The controller's onFinishInputView runs here, when input in the field ends.
        controller.onFinishInputView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The controller sees the new configuration before the platform's own handling in the
        // super call.
        controller.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        controller.releaseResources();
    }

    @Override
    public void onDestroy() {
        // Queued messages are removed before the controller is released, so none of them runs
        // against a released controller.
        handler.clear();
        controller.release();
        super.onDestroy();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        selectionStart = newSelStart;
        selectionEnd = newSelEnd;
        // For example, a cursor moved from 5 to 8 gives 3, and an update that keeps the start
        // gives 0.
        cursorDelta = newSelStart - oldSelStart;
        if (controller.getInputLogic().onUpdateSelection(newSelStart, newSelEnd)) {
            // The user moved the cursor: the suggestions and the shift state follow the new place.
            controller.showDefaultSuggestions();
            handler.postUpdateShiftState();
        }
        // Listeners run after the service's own handling, so the stored selection is already the
        // new one.
        for (OnSelectionUpdateListener listener : selectionListeners) {
            listener.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        }
    }

    /**
     * Builds the input view again (theme or size changed) and shows the main keyboard in it for
     * the field being edited.
     */
    public void recreateInputView() {
        // setInputView replaces the old view. startInputView runs with restarting false, so the
        // layout is refreshed even when the field is unchanged.
        setInputView(onCreateInputView());
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorState.isActive() && editorInfo != null) {
            startInputView(editorInfo, false);
        }
    }

    public void closeKeyboard() {
        // With no flags, the hide is not limited to a keyboard that was shown implicitly.
        requestHideSelf(0);
    }

    /**
     * A suggestion was picked: it is learned.
     */
    public void learnPickedSuggestion(String value) {
        controller.getInputLogic().learnWord(value);
    }

    public InputEventListener getInputEventListener() {
        return controller != null ? controller.getEventListener() : null;
    }

    public InputController getInputController() {
        return controller != null ? controller.getInputLogic() : null;
    }

    public InputController getInputLogic() {
        return getInputController();
    }

    public KeyboardManager getInputViewController() {
        return KeyboardManager.getInstance();
    }

    public ImeServiceController getKeyboardViewManager() {
        return controller;
    }

    public SettingsManager getSettings() {
        return controller.settingsManager;
    }

    public EditorState getEditorState() {
        return editorState;
    }

    /**
     * The editor's caps flags at the cursor (ImeServiceController.getEditorFlags()): the first value
     * KeyboardManager hands the keyboard delegate, as the other callers of the delegate do.
     */
    public int getEditorFlags() {
        return controller.getEditorFlags();
    }

    /**
     * The auto-correct index (ImeServiceController.getAutoCorrectIndex()), the delegate's second value.
     */
    public int getAutoCorrectIndex() {
        return controller.getAutoCorrectIndex();
    }

    public int getCursorDelta() {
        return cursorDelta;
    }

    public void addOnSelectionUpdateListener(OnSelectionUpdateListener listener) {
        // contains compares with equals, so an equal listener is not added twice.
        if (!selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    public void removeOnSelectionUpdateListener(OnSelectionUpdateListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * The service's main-thread handler: the steps that run a moment after an input (suggestion
     * and shift-state updates) and the retries while a field cannot be read yet.
     */
    public static class ImeHandler extends Handler {
        private static final int MSG_RESET = 1;
        private static final int MSG_RESUME = 2;
        private static final int MSG_UPDATE_SHIFT = 3;
        private static final int MSG_UPDATE_SUGGESTIONS = 4;
        private static final long RESET_DELAY = 300;
        private static final long RESUME_DELAY = 500;
        private static final long SHIFT_DELAY = 300;
        private static final long SUGGESTIONS_DELAY = 100;

        private final SimejiIME ime;

        ImeHandler(SimejiIME ime) {
            // Bound to the main looper, so messages run on the UI thread whichever thread posts
            // them.
            super(Looper.getMainLooper());
            this.ime = ime;
        }

        /**
         * Reads the field's selection again in a moment, up to remainingTries more times; with
         * tryResume the suggestions of the word at the cursor follow.
         */
        public void postReset(boolean tryResume, int remainingTries) {
            // A pending message of the same kind is removed first, so rapid calls collapse into
            // the last one. The other post methods work the same way.
            removeMessages(MSG_RESET);
            // arg1 carries tryResume as 1 or 0, and arg2 carries the tries left. postReset(true,
            // 2) gives up to three attempts, 300 ms apart.
            sendMessageDelayed(obtainMessage(MSG_RESET, tryResume ? 1 : 0, remainingTries), RESET_DELAY);
        }

        /**
         * Shows the suggestions of the word at the cursor (input started in the middle of one).
         */
        public void postResume(boolean delay, boolean unused) {
            removeMessages(MSG_RESUME);
            // A zero delay still goes through the queue, after the messages already in it.
            sendEmptyMessageDelayed(MSG_RESUME, delay ? RESUME_DELAY : 0);
        }

        public boolean hasPendingResume() {
            return hasMessages(MSG_RESUME);
        }

        public void cancelPendingResume() {
            removeMessages(MSG_RESUME);
        }

        /**
         * Updates the keyboard's shift state after a short delay (after a delete, so that held
         * deletes do not flicker it); one already posted is replaced.
         */
        public void postUpdateShiftState() {
            removeMessages(MSG_UPDATE_SHIFT);
            sendEmptyMessageDelayed(MSG_UPDATE_SHIFT, SHIFT_DELAY);
        }

        /**
         * Updates the suggestions of the typed word after a short delay; shiftState is how they are
         * capitalised (0 as typed, 1 first letter, 3 all letters).
         */
        public void postUpdateSuggestions(int shiftState, int manualShift, boolean unused) {
            removeMessages(MSG_UPDATE_SUGGESTIONS);
            // arg1 carries the shift state passed to getSuggestions. Typing faster than every 100
            // ms keeps pushing the update back.
            sendMessageDelayed(obtainMessage(MSG_UPDATE_SUGGESTIONS, shiftState, manualShift), SUGGESTIONS_DELAY);
        }

        /**
         * The main keyboard is shown again with its own shift state: a pending update is dropped.
         */
        public void reset() {
            removeMessages(MSG_UPDATE_SHIFT);
        }

        /**
         * Pending updates belong to the old layout.
         */
        public void onOrientationChanged() {
            removeMessages(MSG_UPDATE_SHIFT);
            removeMessages(MSG_UPDATE_SUGGESTIONS);
        }

        public void onSubtypeChanged() {
            removeMessages(MSG_UPDATE_SHIFT);
            // Sent at once, replacing any delayed update.
            sendEmptyMessage(MSG_UPDATE_SHIFT);
        }

        public void clear() {
            // The null token removes every message and callback of this handler.
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            ImeServiceController controller = ime.controller;
            // There is no controller until onCreate has created one, so earlier messages are
            // skipped.
            if (controller == null) {
                return;
            }
            InputController inputLogic = controller.getInputLogic();
            switch (msg.what) {
                case MSG_RESET:
                    // Restores the stored selection. On failure it retries while tries remain, and
                    // after the last try nothing more is posted.
                    if (inputLogic.inputBuffer.restoreSelection(ime.selectionStart, ime.selectionEnd, false)) {
                        inputLogic.inputBuffer.onSelectionRestored();
                        if (msg.arg1 == 1) {
                            // Resumes at once, since the selection is now known.
                            postResume(false, false);
                        }
                    } else if (msg.arg2 > 0) {
                        postReset(msg.arg1 == 1, msg.arg2 - 1);
                    }
                    break;
                case MSG_RESUME:
                    showSuggestions(controller, inputLogic.resumeSuggestions());
                    break;
                case MSG_UPDATE_SHIFT:
                    // The editor flags and the auto-correct index go in the same order that
                    // getEditorFlags and getAutoCorrectIndex give to other callers.
                    KeyboardManager.getInstance().onCursorMoveStart(controller.getEditorFlags(),
                            controller.getAutoCorrectIndex());
                    break;
                case MSG_UPDATE_SUGGESTIONS:
                    showSuggestions(controller, inputLogic.getSuggestions(msg.arg1));
                    break;
                default:
                    break;
            }
        }

        private void showSuggestions(ImeServiceController controller, SuggestionList suggestions) {
            // Results that arrive after the editor became inactive are dropped.
            if (ime.editorState.isActive()) {
                controller.showSuggestions(suggestions);
            }
        }
    }
}

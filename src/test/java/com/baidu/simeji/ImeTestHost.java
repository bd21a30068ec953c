/*
 * Drives the keyboard service under Robolectric the way the system would. The constructor creates
 * the service and a host activity, gives the input window a token and answers the service's
 * privileged requests. addField puts edit fields in the activity, and startInput or restartInput
 * hands a field's InputConnection and EditorInfo to the service's own InputMethod interface. tap
 * and swipe send touch events to key centres on the main keyboard view, which is read from the
 * KeyboardManager singleton rather than from the service. Every step ends in idle, so posted work
 * has run before the caller asserts; a test builds a host, adds fields, starts input and only then
 * taps keys.
 */
package com.baidu.simeji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.internal.infra.AndroidFuture;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;

import ralsano.KeyboardLayout;
import ralsano.KeyboardManager;

/**
 * Hosts the keyboard service as the system does, for tests and the start command: SimejiIME as
 * Robolectric creates it, an activity with edit fields, input started in a field through the
 * service's InputMethod interface, the input window shown, and touches on the keyboard's keys.
 */
public final class ImeTestHost {
    public final SimejiIME ime;
    public final Activity activity;
    /**
     * The vertical layout set as the activity's content view; addField appends to it, so fields
     * stand in the order they were added.
     */
    private final LinearLayout fields;
    /**
     * The service's own InputMethod interface, taken once in the constructor; startInput and
     * restartInput go through it as the system's calls do, not through the service's onStartInput
     * handlers.
     */
    private final InputMethod inputMethod;

    public ImeTestHost() {
        // create() runs the service's onCreate; setup() below takes the activity through create,
        // start and resume so it has a window to hold fields.
        ime = Robolectric.buildService(SimejiIME.class).create().get();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(fields);
        inputMethod = ime.onCreateInputMethodInterface();
        // The system gives the input window its token when it binds the service.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        // Replaces the holder the service reads its privileged operations from, so it needs the
        // created service and must run before any test calls that hide the keyboard.
        answerHideRequests();
        // Runs what creating the service and the activity posted to the main looper.
        idle();
    }

    /**
     * The system's side of the service's own requests: a request to hide itself (requestHideSelf,
     * as closeKeyboard makes) hides the input window.
     */
    private void answerHideRequests() {
        // The interface is looked up by name and implemented by a dynamic proxy, so every one of
        // its methods reaches the single handler below.
        Class<?> opsType = ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        Object ops = Proxy.newProxyInstance(opsType.getClassLoader(), new Class<?>[]{opsType},
                (proxy, method, args) -> {
                    // A proxy receives null args for a method without parameters, hence the empty
                    // array. Any AndroidFuture argument is completed with null, so a caller
                    // waiting on it gets an answer instead of blocking.
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof AndroidFuture) {
                            ((AndroidFuture<Object>) arg).complete(null);
                        }
                    }
                    // Posted to the main looper rather than called in place, so the window hides
                    // on the next idle, after the service's call into the proxy has returned.
                    if (method.getName().equals("hideMySoftInput")) {
                        new Handler(Looper.getMainLooper()).post(ime::hideWindow);
                    }
                    // A boolean method gets FALSE because a null return would throw
                    // NullPointerException when unboxed; every other method returns null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // The service's mPrivOps field is read by reflection and its set method is given the
        // proxy.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mPrivOps"), "set",
                ClassParameter.from(opsType, ops));
    }

    /**
     * The start command's keyboard part (StartApp -Dstart=keyboard): the keyboard shown for an
     * empty text field; returns the input window's view.
     */
    public static View showForTextField() {
        ImeTestHost host = new ImeTestHost();
        host.startInput(host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE));
        // getWindow() on the service is the input window's dialog; its Window's decor view is the
        // root of everything the keyboard draws.
        return host.ime.getWindow().getWindow().getDecorView();
    }

    /**
     * The field keeps no id, so its getId() is View.NO_ID; startInput(field) then reports that as
     * fieldId for every field made here.
     */
    public EditText addField(int inputType, int imeOptions) {
        EditText field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        fields.addView(field);
        // Lets the layout pass for the new field run before it is focused or measured.
        idle();
        return field;
    }

    /**
     * The field gets the focus and the keyboard: input starts in it and the input window shows.
     */
    public void startInput(EditText field) {
        startInput(field, activity.getPackageName(), field.getId());
    }

    /**
     * The same for a field of another app: the package and field id the system reports for it.
     */
    public void startInput(EditText field, String packageName, int fieldId) {
        // Focus comes first so the field is the focused view when its connection is made.
        field.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = packageName;
        editorInfo.fieldId = fieldId;
        // onCreateInputConnection fills the field's inputType and imeOptions into editorInfo and
        // may add flags of its own, such as the no-enter-action flag a multi-line field gets.
        InputConnection ic = field.onCreateInputConnection(editorInfo);
        inputMethod.startInput(ic, editorInfo);
        // Input has started before the window shows, so the keyboard is built for this field's
        // editor settings.
        ime.showWindow(true);
        // An input window never takes the focus: the field's window keeps it (and gets the keys
        // the keyboard sends).
        ReflectionHelpers.callInstanceMethod(field.getRootView().getParent(), "windowFocusChanged",
                ClassParameter.from(boolean.class, true));
        idle();
    }

    /**
     * Input restarts in this field while the keyboard stays shown, as when the focus moves to
     * another field of the same view (a web page's).
     */
    public void restartInput(EditText field) {
        field.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        editorInfo.fieldId = field.getId();
        // No showWindow or window focus here: the window is expected to be shown already, and only
        // the connection and EditorInfo change.
        inputMethod.restartInput(field.onCreateInputConnection(editorInfo), editorInfo);
        idle();
    }

    /**
     * Ends the service as the system does when the keyboard is switched off (each test ends with
     * it, so the shared keyboard state does not outlive its service).
     */
    public void destroy() {
        // Calls onDestroy directly on the service object Robolectric created.
        ime.onDestroy();
        idle();
    }

    public void hide() {
        ime.hideWindow();
        idle();
    }

    public MainKeyboardView keyboardView() {
        // Read from the singleton on each call, so it always returns the view the manager holds
        // now.
        return KeyboardManager.getInstance().getMainKeyboardView();
    }

    public KeyboardLayout keyboard() {
        return keyboardView().getKeyboard();
    }

    /**
     * A touch (down and up) at the centre of the key with this code (or its upper-case letter on
     * a shifted keyboard).
     */
    public void tap(int code) {
        // A one-code swipe: the loop in swipe runs twice, a DOWN and then an UP on the same key 50
        // ms later.
        swipe(code);
    }

    /**
     * A finger down at the centre of the first key, moved over the centres of the others and up
     * at the last one.
     */
    public void swipe(int... codes) {
        MainKeyboardView view = keyboardView();
        long time = SystemClock.uptimeMillis();
        // Runs codes.length + 1 times; the index is clamped to the last code, so the extra pass is
        // the UP on the last key. For swipe('h','e','l','o'): DOWN on h at t, MOVE on e at t+50,
        // MOVE on l at t+100, MOVE on o at t+150, UP on o at t+200. With no codes at all the index
        // is -1 and the call throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i <= codes.length; i++) {
            int code = codes[Math.min(i, codes.length - 1)];
            Key key = keyboard().getKey(code);
            if (key == null) {
                // On a shifted layout letter keys carry upper-case codes, so a lower-case code
                // finds no key until this second lookup.
                key = keyboard().getKey(Character.toUpperCase(code));
            }
            if (key == null) {
                // The code is printed as an int, so 'h' reads as 104.
                throw new AssertionError("no key " + code + " on the keyboard");
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i < codes.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Key positions are relative to the keyboard inside the view's padding, so the padding
            // is added and half the key's width and height lead to its centre; meta state is 0.
            MotionEvent event = MotionEvent.obtain(time, time + 50 * i, action,
                    view.getPaddingLeft() + key.getX() + key.getWidth() / 2f,
                    view.getPaddingTop() + key.getY() + key.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            // The event goes back to the pool once dispatched; it is not used after this.
            event.recycle();
        }
        idle();
    }

    /**
     * Runs what the main thread has due, and what it posted for the next moments (suggestion and
     * shift-state updates).
     */
    public void idle() {
        // Moves the paused main looper's clock 600 ms ahead and runs everything due by then; work
        // posted further ahead stays queued for a later idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}

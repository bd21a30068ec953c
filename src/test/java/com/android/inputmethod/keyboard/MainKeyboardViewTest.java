/*
 * Robolectric tests of the main keyboard view. Each test builds the view inside a themed activity
 * beside the drawing view and lets KeyboardController load the text keyboard. It then drives the
 * view with synthetic motion events and a fake clock, and checks the codes the action listener
 * records, the labels drawn, and the previews or panels placed in the drawing view. Helpers turn
 * key geometry into view coordinates, and every step that depends on timers advances the main
 * looper explicitly.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.android.inputmethod.keyboard.internal.KeyPreviewView;
import com.simejikeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ralsano.BatchListener;
import ralsano.InputEventListener;
import ralsano.KeyboardController;
import ralsano.KeyboardLayout;
import ralsano.SuggestionList;
import ralsano.ThemeResources;

/**
 * The main keyboard view as the input view holds it: in the keyboard view theme's context, with the
 * drawing view beside it, its layout set by KeyboardController, touches reaching the key action
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MainKeyboardViewTest {
    private MainKeyboardView view;
    private DrawingPreviewPlacerView drawingView;
    private KeyboardController controller;
    /**
     * Codes in the order the listener received them. JUnit builds a new test instance per test, so
     * each test starts with an empty list.
     */
    private final List<Integer> typed = new ArrayList<>();

    /** Records the codes typed (onKeyInput, also reached as onCodeInput). */
    private final InputEventListener listener = new InputEventListener() {
        public void onKeyPress(int code, int repeatCount, boolean sliding) { }
        public void onKeyRelease(int code, boolean sliding) { }
        // Only the code is kept; position and sliding state are ignored, so the tests check what
        // was typed, not where.
        public void onKeyInput(int code, int x, int y, boolean sliding) {
            typed.add(code);
        }
        public void onTextInput(String text) { }
        public void onClearInput() { }
        public void onCommitText(String text) { }
        public void commitCorrection(String text, String replaced) { }
        public void onStartBatchInput() { }
        public void onUpdateBatchInput(BatchListener batchListener) { }
        public void onCompleteBatchInput(BatchListener batchListener) { }
        public void onEndBatchInput() { }
        public void onUpdateSuggestions() { }
        public void onSuggestionPicked(SuggestionList.Suggestion suggestion) { }
        public void onInputFinished() { }
        public void moveCursor(int steps) { }
        public void removeCharacters(int count) { }
    };

    /** A canvas that records the text drawn on it; the keys are drawn straight onto it, as on a GPU. */
    private static final class TextRecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        TextRecordingCanvas(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public boolean isHardwareAccelerated() {
            return true;
        }

        /**
         * Only this drawText overload is intercepted; text drawn through other overloads reaches
         * the bitmap and is not recorded.
         */
        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.substring(start, end));
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As KeyboardManager builds the input view: a context with the keyboard theme.
        Context themed = new ContextThemeWrapper(activity, R.style.KeyboardViewTheme);
        ThemeResources.init(themed);
        FrameLayout root = new FrameLayout(themed);
        view = new MainKeyboardView(themed, null);
        drawingView = new DrawingPreviewPlacerView(themed, null);
        drawingView.setId(R.id.drawing_view);
        // Both children sit at the FrameLayout's top-left corner. The keyboard view wraps to its
        // measured size while the drawing view fills the root, which lets the more-keys test mix
        // their coordinates.
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(drawingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setKeyboardActionListener(listener);
        activity.setContentView(root);
        controller = new KeyboardController();
        controller.setMainKeyboardView(view);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        view.clearAll();
        // A plain text input type makes the controller pick the alphabet keyboard, as the first
        // test asserts.
        controller.onStartInput(editorInfo, null, 0, 0, themed);
        // Running the pending main-looper work lets layout finish, so the view has a non-zero size
        // before any test measures or touches it.
        idle(0);
    }

    private static void idle(long millis) {
        // Robolectric's paused looper advances its fake clock by millis and runs every task due by
        // then, so idle(0) runs only what is already due. SystemClock follows the same clock, so
        // event times and key timers agree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Set<String> drawnLabels() {
        TextRecordingCanvas canvas = new TextRecordingCanvas(view.getWidth(), view.getHeight());
        // onDraw is called directly, which skips the view's background and children. The set drops
        // order and repeats, so a label needs to be drawn only once to count.
        view.onDraw(canvas);
        return new HashSet<>(canvas.texts);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event's down time equals its own time and its meta state is 0. The event comes from
        // the platform's pool and goes back through recycle once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private float centreX(Key key) {
        // Key positions are relative to the padded area, so padding is added: padding 10, key x 40
        // and width 30 give 10 + 40 + 15 = 65.
        return view.getPaddingLeft() + key.getX() + key.getWidth() / 2f;
    }

    private float centreY(Key key) {
        return view.getPaddingTop() + key.getY() + key.getHeight() / 2f;
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The 500 ms pause lets timers started by the release, such as preview dismissal, run
        // before the test checks anything.
        idle(500);
    }

    private List<View> visiblePreviews() {
        List<View> previews = new ArrayList<>();
        for (int i = 0; i < drawingView.getChildCount(); i++) {
            View child = drawingView.getChildAt(i);
            // Hidden preview children are skipped, so only previews currently showing are counted.
            if (child instanceof KeyPreviewView && child.getVisibility() == View.VISIBLE) {
                previews.add(child);
            }
        }
        return previews;
    }

    @Test
    public void drawsEveryKeyLabelOfTheAlphabet() {
        KeyboardLayout keyboard = view.getKeyboard();
        assertTrue(keyboard.id.isAlphabetKeyboard());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);

        Set<String> drawn = drawnLabels();
        for (Key key : keyboard.getKeys()) {
            if (key.getLabel() != null) {
                // Every key with a label must appear among the drawn strings; keys with a null
                // label are skipped.
                assertTrue("label " + key.getLabel() + " drawn", drawn.contains(key.getLabel()));
            }
        }
        // Naming 'q' outright makes the test fail even if the loop found no labelled keys.
        assertTrue(drawn.contains("q"));
    }

    @Test
    public void touchOutsideEveryKeyTypesTheNearestOne() {
        // Left of 'a', in the half-key margin of the second row.
        Key a = view.getKeyboard().getKey('a');
        // The x is half of a's offset from the padded edge: with a at x 40, the tap lands at
        // padding + 20, inside no key, and must still type 'a'.
        tap(view.getPaddingLeft() + a.getX() / 2f, centreY(a));

        assertEquals(1, typed.size());
        assertEquals('a', (int) typed.get(0));
    }

    @Test
    public void shiftChangesTheLabelsDrawn() {
        assertTrue(drawnLabels().contains("q"));

        // What KeyboardManager hands the controller when the shift key is typed.
        controller.onCodeInput(Key.CODE_SHIFT, 0, 0);
        idle(0);

        Set<String> drawn = drawnLabels();
        assertTrue(drawn.contains("Q"));
        assertFalse(drawn.contains("q"));
        assertEquals(KeyboardController.SHIFT_MANUAL, controller.getShiftMode());
    }

    @Test
    public void longPressOpensMoreKeysAndSlideReleasePicksOne() {
        Key e = view.getKeyboard().getKey('e');
        touch(MotionEvent.ACTION_DOWN, centreX(e), centreY(e));
        // Holding for 600 ms is meant to pass the long-press delay, which opens the more-keys
        // panel in the drawing view.
        idle(600);

        assertTrue(view.isMoreKeysPanelShowing());
        // Key feedback (InputEventHandler asks isMoreKeysPanelShowing()) is held back while the
        // panel shows.
        assertTrue(view.isMoreKeysPanelShowing());
        MoreKeysKeyboardView panel = null;
        for (int i = 0; i < drawingView.getChildCount(); i++) {
            if (drawingView.getChildAt(i) instanceof MoreKeysKeyboardView) {
                panel = (MoreKeysKeyboardView) drawingView.getChildAt(i);
            }
        }
        assertNotNull(panel);
        // The drawing view and the keyboard view share their origin here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
        Key eAcute = panel.getKeyboard().getKey('é');
        // The target is the centre of é in panel coordinates, shifted by the panel's margins,
        // which gives drawing-view and so keyboard-view coordinates.
        float x = lp.leftMargin + eAcute.getX() + eAcute.getWidth() / 2f;
        float y = lp.topMargin + eAcute.getY() + eAcute.getHeight() / 2f;
        // The move and up events go to the keyboard view, not the panel, so the keyboard view must
        // route the pointer that is still held to the panel.
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(500);

        assertEquals(1, typed.size());
        assertEquals('é', (int) typed.get(0));
        // After release, the panel is closed and detached from the drawing view, and only é was
        // typed, not e.
        assertFalse(view.isMoreKeysPanelShowing());
        assertEquals(null, panel.getParent());
    }

    @Test
    public void aKeyPressShowsItsPreviewUntilReleased() {
        Key w = view.getKeyboard().getKey('w');
        touch(MotionEvent.ACTION_DOWN, centreX(w), centreY(w));
        // idle(0) runs the work the press posted, so the preview is visible before the release.
        idle(0);

        List<View> previews = visiblePreviews();
        assertEquals(1, previews.size());
        // ... but not while a key is simply held.
        assertFalse(view.isMoreKeysPanelShowing());
        assertEquals("w", ((KeyPreviewView) previews.get(0)).getText().toString());

        touch(MotionEvent.ACTION_UP, centreX(w), centreY(w));
        idle(500);
        assertTrue(visiblePreviews().isEmpty());
    }

    @Test
    public void holdingDeleteRepeatsItAndTheReleaseTypesNoMore() {
        Key delete = view.getKeyboard().getKey(Key.CODE_DELETE);
        touch(MotionEvent.ACTION_DOWN, centreX(delete), centreY(delete));
        // Repeats start after 400 ms, then every 50 ms.
        idle(520);
        touch(MotionEvent.ACTION_UP, centreX(delete), centreY(delete));
        idle(500);

        // With 520 ms held, repeats fire at 400, 450 and 500 ms, which gives three codes. The next
        // would come at 550 ms, after release, and the release itself adds none.
        assertEquals(3, typed.size());
        for (int code : typed) {
            assertEquals(Key.CODE_DELETE, code);
        }
    }

    @Test
    public void longPressOnAKeyWithOneMoreKeyTypesItWithoutAPanel() {
        Key q = view.getKeyboard().getKey('q');
        touch(MotionEvent.ACTION_DOWN, centreX(q), centreY(q));
        idle(600);
        assertFalse(view.isMoreKeysPanelShowing());
        touch(MotionEvent.ACTION_UP, centreX(q), centreY(q));
        idle(500);

        assertEquals(1, typed.size());
        // The only code is '1', the single more key, and the plain 'q' is never typed.
        assertEquals('1', (int) typed.get(0));
    }

    @Test
    public void slidingToAnotherKeyTypesOnlyThatKey() {
        Key s = view.getKeyboard().getKey('s');
        Key d = view.getKeyboard().getKey('d');
        touch(MotionEvent.ACTION_DOWN, centreX(s), centreY(s));
        // There is no idle between down and move, so no long-press timer can fire; the press moves
        // from s to d and only d is typed.
        touch(MotionEvent.ACTION_MOVE, centreX(d), centreY(d));
        touch(MotionEvent.ACTION_UP, centreX(d), centreY(d));
        idle(500);

        assertEquals(1, typed.size());
        assertEquals('d', (int) typed.get(0));
    }

    private void touchTwo(int action, Key first, Key second) {
        PointerProperties[] properties = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        Key[] keys = {first, second};
        // Pointer ids 0 and 1 sit at the centres of first and second, and both positions go into
        // every event, as a real two-finger event carries all its pointers.
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = centreX(keys[i]);
            coords[i].y = centreY(keys[i]);
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers, meta and button state 0, x and y precision 1, and device, edge flags,
        // source and flags all 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aSecondFingerTypesTheFirstFingersKeyWithoutDistinctMultitouch() {
        Key a = view.getKeyboard().getKey('a');
        Key l = view.getKeyboard().getKey('l');
        touch(MotionEvent.ACTION_DOWN, centreX(a), centreY(a));
        // The index bits mark pointer index 1, the second finger, as the one going down; the first
        // finger's 'a' is already typed at this point, before any release.
        touchTwo(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, l);
        assertEquals(1, typed.size());
        assertEquals('a', (int) typed.get(0));

        // POINTER_UP with no index bits means pointer index 0 lifts. The second finger remains and
        // then lifts alone at l, which types l.
        touchTwo(MotionEvent.ACTION_POINTER_UP, a, l);
        touch(MotionEvent.ACTION_UP, centreX(l), centreY(l));
        idle(500);
        assertEquals(2, typed.size());
        assertEquals('l', (int) typed.get(1));
    }

    @Test
    public void anAnimationAddedToTheDrawingViewMovesOnToItsNextFrame() {
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(new ColorDrawable(Color.RED), 100);
        animation.addFrame(new ColorDrawable(Color.BLUE), 100);
        drawingView.addDrawable(animation);
        animation.start();
        // Each frame lasts 100 ms, so 150 ms of fake time passes the first switch. The frame only
        // advances if a callback set on the drawable schedules it, which addDrawable must provide.
        idle(150);

        assertTrue(animation.getCurrent() == animation.getFrame(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void softwareRedrawOfTwoKeysKeepsTheKeysBetweenThem() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        Key e = view.getKeyboard().getKey('e');
        // The sample point lies 3 pixels inside e's drawn top-left corner, so it reads a pixel of
        // e itself.
        int x = e.getDrawX() + 3;
        int y = e.getDrawY() + 3;
        int keyColour = bitmap.getPixel(x, y);

        // 'w' released and 'l' pressed before the next frame: the redrawn area spans 'e'.
        Key w = view.getKeyboard().getKey('w');
        Key l = view.getKeyboard().getKey('l');
        touch(MotionEvent.ACTION_DOWN, centreX(w), centreY(w));
        view.draw(canvas);
        touch(MotionEvent.ACTION_UP, centreX(w), centreY(w));
        touch(MotionEvent.ACTION_DOWN, centreX(l), centreY(l));
        view.draw(canvas);

        assertEquals(keyColour, bitmap.getPixel(x, y));
    }
}

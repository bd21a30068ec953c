/*
 * Tests the cursor pad against a real field. setUp puts "abc" in a field with the cursor at the
 * end, starts input and clicks the candidate area's cursor button to open the pad. press sends a
 * down and an up to a pad button, then reportSelection passes any selection change to the service
 * through onUpdateSelection, since nothing else here tells the service the cursor moved.
 * reportedStart and reportedEnd hold the last selection passed on.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.simeji.ImeTestHost;
import com.simejikeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ralsano.KeyboardManager;

/**
 * The cursor pad, opened from the candidate area, moving the cursor and editing the field. The
 * field moves its cursor by its text layout, which needs Robolectric's native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CandidateCursorViewTest {
    private ImeTestHost host;
    private EditText field;
    /**
     * Both start at 3, the selection setUp gives the field, so the first report carries the right
     * old values.
     */
    private int reportedStart = 3;
    private int reportedEnd = 3;

    @Before
    public void setUp() {
        host = new ImeTestHost();
        field = host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
        field.setText("abc");
        field.setSelection(3);
        host.startInput(field);
        find(R.id.candidate_cursor).performClick();
        host.idle();
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    private View find(int id) {
        return KeyboardManager.getInstance().getInputView().findViewById(id);
    }

    /** A finger down and up on the button. */
    private void press(int id) {
        View button = find(id);
        long time = SystemClock.uptimeMillis();
        // (5, 5) lies inside the button; the up follows the down 50 ms later at the same point.
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        button.dispatchTouchEvent(down);
        button.dispatchTouchEvent(up);
        host.idle();
        reportSelection();
    }

    /** The field tells the keyboard its new selection, as the system passes it on. */
    private void reportSelection() {
        int start = field.getSelectionStart();
        int end = field.getSelectionEnd();
        // Only a changed selection is reported; -1 for both candidate bounds means no composing
        // region.
        if (start != reportedStart || end != reportedEnd) {
            host.ime.onUpdateSelection(reportedStart, reportedEnd, start, end, -1, -1);
            reportedStart = start;
            reportedEnd = end;
            host.idle();
        }
    }

    @Test
    public void arrowsMoveTheCursorAndDeleteRemovesTheCharacterBeforeIt() {
        // setUp's click has switched the input view to type 12.
        assertTrue(KeyboardManager.getInstance().isViewType(12));

        // Cursor at 3: two lefts take it to 2 and then 1.
        press(R.id.btn_cursor_left);
        press(R.id.btn_cursor_left);
        assertEquals(1, field.getSelectionStart());

        press(R.id.btn_cursor_right);
        // Right takes the cursor back to 2; delete removes 'b' before it, leaving "ac" with the
        // cursor at 1.
        press(R.id.btn_cursor_delete);

        assertEquals("ac", field.getText().toString());
        assertEquals(1, field.getSelectionStart());
    }

    @Test
    public void afterInputMovesToAnotherFieldSelectAllSelectsThatField() {
        EditText other = host.addField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
        other.setText("xyz");
        other.setSelection(1);
        // Input moves to the other field while the pad stays open, the input view still type 12.
        host.restartInput(other);
        assertTrue(KeyboardManager.getInstance().isViewType(12));

        find(R.id.btn_cursor_all_or_cut).performClick();
        host.idle();

        assertEquals(0, other.getSelectionStart());
        assertEquals(3, other.getSelectionEnd());
        // The first field's cursor is untouched at 3, so the button acted only on the field input
        // was restarted in.
        assertEquals(3, field.getSelectionStart());
        assertEquals(3, field.getSelectionEnd());
    }

    @Test
    public void inSelectModeArrowsExtendTheSelection() {
        // In select mode the two lefts from 3 move one end of the selection to 1, so it covers 1
        // to 3.
        find(R.id.btn_cursor_select).performClick();
        press(R.id.btn_cursor_left);
        press(R.id.btn_cursor_left);

        // Anchor and cursor may lie in either order, so the ends are ordered before the substring
        // is taken.
        int start = Math.min(field.getSelectionStart(), field.getSelectionEnd());
        int end = Math.max(field.getSelectionStart(), field.getSelectionEnd());
        assertEquals("bc", field.getText().subSequence(start, end).toString());
    }
}

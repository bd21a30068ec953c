/*
 * A cursor and clipboard panel for the keyboard. Arrow buttons move the caret through the IME,
 * while the cut/select-all, copy, paste, delete and select buttons act on the current input field.
 * The select toggle holds the selecting flag. While that flag is set, each arrow press is wrapped
 * in a Shift down/up so the move extends a selection, and refreshSelectionState recolours the
 * toggle and swaps the arrow icons to match. Selection bounds and hasSelection come from
 * onUpdateSelection, and they drive the cut/select-all label. applyThemeColors builds the icon
 * arrays that refreshSelectionState reads, so it must run first, as onAttachedToWindow and
 * onThemeChanged do.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.widget.ClipboardButtonClickRepeatView;
import com.baidu.simeji.widget.ClipboardButtonView;
import com.baidu.simeji.widget.RepeatClickImageView;
import com.baidu.simeji.widget.SelectedSectorCircleView;
import com.simejikeyboard.R;

import ralsano.FeedbackManager;
import ralsano.KeyValuePrefs;
import ralsano.KeyboardManager;
import ralsano.KeyboardTheme;
import ralsano.ThemeHub;
import ralsano.TintStateDrawable;

public class CandidateCursorView extends FrameLayout
        implements View.OnClickListener, RepeatClickImageView.OnClickRepeatListener,
        SimejiIME.OnSelectionUpdateListener, ThemeHub.OnThemeChangedListener {


    /**
     * Last selection bounds reported by onUpdateSelection. Both being zero also means the bounds
     * are not yet known, which the copy branch checks before collapsing the selection.
     */
    private int selectionStart = 0, selectionEnd = 0;


    /**
     * Select mode. When true, arrow keys are sent with Shift held. The select toggle and
     * select-all set it; cut, copy, paste, delete and detach clear it.
     */
    private boolean selecting;
    /**
     * Whether at least one character lies before or after the caret, as sampled by
     * updateCursorFlags. Used to skip arrow ticks that could not move the caret when nothing is
     * selected.
     */
    private boolean hasTextBeforeCursor;
    private boolean hasTextAfterCursor;
    private TextView selectButton;
    private ClipboardButtonView copyButton, pasteButton, deleteButton, allOrCutButton;
    private RepeatClickImageView leftButton, upButton, rightButton, downButton;
    /**
     * Arrows in left, up, right, down order, the same order as arrowIconIds, so index i pairs a
     * button with its icon.
     */
    private RepeatClickImageView[] directionButtons;
    private SelectedSectorCircleView sectorView;

    private Drawable cutIcon, selectAllIcon;

    private int[] arrowIconIds = new int[]{R.drawable.icn_move_left, R.drawable.icn_move_up,
            R.drawable.icn_move_right, R.drawable.icn_move_down};
    /**
     * Tinted arrow icons rebuilt for each theme. normalIcons follow the pressed/default colour
     * list, and selectedIcons are highlight-coloured for select mode.
     */
    private Drawable[] normalIcons, selectedIcons;

    private int normalColor, highlightColor, iconColor;

    /**
     * Taken from the IME on attach and again before each edit or text check, so it follows the
     * field input moved to.
     */
    private InputConnection inputConnection;
    private SimejiIME simeji;
    /**
     * True when the field has a non-empty selection. It decides between cut and select-all, and
     * whether copy acts at all.
     */
    private boolean hasSelection;
    /**
     * Text colour of the select button in select mode. It stays -1 until a theme is applied.
     */
    private int pressedTextColor = -1;

    /**
     * Sends one arrow key press through the IME. In select mode a left Shift down comes before the
     * arrow and a Shift up after it, so the editor extends the selection. Otherwise any composing
     * text is finished first. Does nothing without an IME or an input connection.
     */
    private void sendArrowKey(int keyCode) {
        if (simeji != null && simeji.getCurrentInputConnection() != null) {
            if (selecting) {
                simeji.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            } else {
                simeji.getInputLogic().finishComposing();
            }

            if (simeji != null) {
                simeji.sendDownUpKeyEvents(keyCode);
            }

            if (selecting) {
                simeji.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
        }
    }


    public CandidateCursorView(Context context) {
        this(context, null);
    }

    public CandidateCursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandidateCursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * Looks up the child buttons and wires their listeners. These fields must be set before
     * attach, because applyThemeColors and refreshSelectionState dereference them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        allOrCutButton = findViewById(R.id.btn_cursor_all_or_cut);
        pasteButton = findViewById(R.id.btn_cursor_paste);
        deleteButton = findViewById(R.id.btn_cursor_delete);
        copyButton = findViewById(R.id.btn_cursor_copy);
        selectButton = findViewById(R.id.btn_cursor_select);

        leftButton = findViewById(R.id.btn_cursor_left);
        upButton = findViewById(R.id.btn_cursor_up);
        rightButton = findViewById(R.id.btn_cursor_right);
        downButton = findViewById(R.id.btn_cursor_down);


        allOrCutButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        leftButton.setOnClickRepeatListener(this);
        upButton.setOnClickRepeatListener(this);
        rightButton.setOnClickRepeatListener(this);
        downButton.setOnClickRepeatListener(this);


        findViewById(R.id.btn_cursor_copy).setOnClickListener(this);
        // Delete uses its own repeat listener, so holding it sends repeated backspaces.
        ClipboardButtonClickRepeatView del = findViewById(R.id.btn_cursor_delete);
        del.setOnClickRepeatListener(new ClipboardButtonClickRepeatView.OnClickRepeatListener() {
            @Override
            public void onRepeatStart(View btn) {

            }

            @Override
            public boolean onRepeatTick(View btn) {
                refreshInputConnection();
                if (inputConnection == null) {
                    return false;
                }
                pasteButton.setPressed(false);
                FeedbackManager.getInstance().performFeedback();
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                if (selecting) {
                    selecting = !selecting;
                    refreshSelectionState();
                }
                return true;
            }
        });
        sectorView = findViewById(R.id.sscv_game_control);
        // 1 is the value used whenever no arrow is held. onRepeatStart sets 2 to 5 for the
        // individual arrows.
        sectorView.setDirection(1);

        // Passes half of the select button's size as the sector view's un-draw radius.
        sectorView.setUnDrawRadius(
                getResources().getDimensionPixelOffset(R.dimen.dimen_clipboard_select_btn_size) / 2
        );

        directionButtons = new RepeatClickImageView[4];
        directionButtons[0] = leftButton;
        directionButtons[1] = upButton;
        directionButtons[2] = rightButton;
        directionButtons[3] = downButton;

    }

    /**
     * Registers for theme and selection callbacks. It then seeds hasSelection from the field's
     * selected text, so attaching over an existing selection starts in select mode.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeHub.getInstance().addListener(this, true);
        simeji = KeyboardManager.getInstance().getIme();
        refreshInputConnection();
        if (simeji != null) {
            simeji.addOnSelectionUpdateListener(this);
        }
        if (inputConnection != null) {
            // With no connection, hasSelection keeps its value, which onDetachedFromWindow resets
            // to false.
            hasSelection = !TextUtils.isEmpty(inputConnection.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES));
        }
        selecting = hasSelection;
        applyThemeColors();
        updateCutSelectAllButton();
        refreshSelectionState();
        updateCursorFlags();
    }

    /**
     * Reads the current theme's colours and rebuilds every tinted drawable. The sector view's
     * normal colour comes from bottom_background, while the select button's non-select background
     * (this.normalColor) comes from setting_icon_background_color.
     */
    private void applyThemeColors() {
        KeyboardTheme theme = ThemeHub.getInstance().getCurrentTheme();
        KeyValuePrefs.getInt(getContext(), "key_current_theme_type", 1);
        int iconColor = theme.getColor("convenient", "setting_icon_color");
        int highlightColor = theme.getColor("candidate", "highlight_color");
        int normalColor = theme.getColor("convenient", "bottom_background");
        pressedTextColor = theme.getColor("convenient", "convenient_btn_press_text_color");
        int iconBGColor = theme.getColor("convenient", "setting_icon_background_color");

        this.iconColor = iconColor;
        this.normalColor = iconBGColor;
        this.highlightColor = highlightColor;

        sectorView.setNormalColor(normalColor);
        sectorView.setSelectedColor(highlightColor);

        // The select button background is a GradientDrawable recoloured in place.
        // refreshSelectionState recolours it again according to the mode.
        GradientDrawable drawable = (GradientDrawable) selectButton.getBackground();
        drawable.setColor(iconBGColor);
        // The pressed state shows highlightColor and every other state shows iconColor. The empty
        // state set is the fallback, so it must come last.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[0]
                },
                new int[]{
                        highlightColor,
                        iconColor
                }
        );
        cutIcon = new TintStateDrawable(getResources().getDrawable(R.drawable.icn_cut), colorStateList);
        selectAllIcon = new TintStateDrawable(getResources().getDrawable(R.drawable.icn_select_all), colorStateList);
        allOrCutButton.setTextColor4TextView(colorStateList);

        copyButton.setDrawableAndColors(getResources().getDrawable(R.drawable.icn_copy), iconColor, highlightColor);
        pasteButton.setDrawableAndColors(getResources().getDrawable(R.drawable.icn_paste), iconColor, highlightColor);
        deleteButton.setDrawableAndColors(getResources().getDrawable(R.drawable.icn_backspace), iconColor, highlightColor);


        // A single-entry list, so selected arrow icons are highlight-coloured in every state.
        ColorStateList colorStateList4SelectState = new ColorStateList(
                new int[][]{new int[0]},
                new int[]{highlightColor});
        selectedIcons = new Drawable[arrowIconIds.length];
        normalIcons = new Drawable[arrowIconIds.length];
        // Index i follows arrowIconIds (left, up, right, down), which matches directionButtons.
        for (int i = 0; i < selectedIcons.length; i++) {
            selectedIcons[i] = new TintStateDrawable(getResources().getDrawable(arrowIconIds[i]), colorStateList4SelectState);
            normalIcons[i] = new TintStateDrawable(getResources().getDrawable(arrowIconIds[i]), colorStateList);
        }

    }

    /**
     * Unregisters and resets the selection state, so the next attach starts from the field's
     * actual selection instead of old bounds.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (simeji != null) {
            simeji.removeOnSelectionUpdateListener(this);
        }
        ThemeHub.getInstance().removeListener(this);
        selecting = false;
        hasSelection = false;
        selectionStart = 0;
        selectionEnd = 0;
        if(sectorView != null){
            sectorView.reset();
        }
    }

    /**
     * Called by the IME when the selection changes. For example, new bounds 3 and 7 give
     * hasSelection true and the button shows Cut, while 5 and 5 shows Select all. The selecting
     * flag itself is left unchanged.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {

        updateCursorFlags();

        this.selectionStart = newSelStart;
        this.selectionEnd = newSelEnd;
        //update selection
        hasSelection = newSelStart != newSelEnd;
        updateCutSelectAllButton();
    }


    /**
     * Reads one character on each side of the caret, and an empty or null result counts as no
     * text. Without a connection the flags keep their old values.
     */
    private void updateCursorFlags() {
        refreshInputConnection();
        if (inputConnection != null) {
            CharSequence textAfterCursor = inputConnection.getTextAfterCursor(1, 1);
            CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(1, 1);
            this.hasTextBeforeCursor = !TextUtils.isEmpty(textBeforeCursor);
            this.hasTextAfterCursor = !TextUtils.isEmpty(textAfterCursor);
        }
    }

    /**
     * Each click gives feedback and clears the paste highlight before dispatching by id. The
     * connection is fetched again first, so the action targets the current field.
     */
    @Override
    public void onClick(View v) {

        FeedbackManager.getInstance().performFeedback();
        pasteButton.setPressed(false);
        refreshInputConnection();
        int id = v.getId();
        if (id == R.id.btn_cursor_all_or_cut) {
            if (inputConnection == null) {
                return;
            }
            // Cut leaves select mode and lights up paste, since the clipboard now holds the cut
            // text.
            if (hasSelection) {
                //do cut
                inputConnection.performContextMenuAction(android.R.id.cut);
                selecting = false;
                refreshSelectionState();
                pasteButton.setPressed(true);

            } else {
                //do select all
                // Select mode only starts when there is text to select. selectAll is still sent
                // either way.
                if (!isNoTextAroundCursor()) {
                    selecting = true;
                    refreshSelectionState();
                }
                inputConnection.performContextMenuAction(android.R.id.selectAll);

            }
        } else if (id == R.id.btn_cursor_copy) {
            if (inputConnection == null) {
                return;
            }
            // Copy acts only on a selection, but select mode is left in either case.
            if (hasSelection) {
                inputConnection.performContextMenuAction(android.R.id.copy);
                pasteButton.setPressed(true);
                // collapse the selection to its start once its bounds are known
                if ((selectionStart != 0 || selectionEnd != 0) && simeji != null) {
                    inputConnection.setSelection(selectionStart, selectionStart);
                }
            }
            if (selecting) {
                selecting = false;
                refreshSelectionState();
            }

        } else if (id == R.id.btn_cursor_paste) {
            if (inputConnection == null) {
                return;
            }
            // Paste is sent whatever the clipboard holds, and select mode is left afterwards.
            inputConnection.performContextMenuAction(android.R.id.paste);
            if (selecting) {
                selecting ^= true;
                refreshSelectionState();
            }
        } else if (id == R.id.btn_cursor_select) {
            // Turning select mode off while text is selected collapses the selection to its start.
            // For example, a selection from 4 to 9 becomes a caret at 4.
            selecting ^= true;
            refreshSelectionState();
            if (!selecting && hasSelection && inputConnection != null) {
                inputConnection.setSelection(selectionStart, selectionStart);
            }
        }
    }

    private void refreshInputConnection() {
        inputConnection = simeji != null ? simeji.getCurrentInputConnection() : null;
    }

    /**
     * Requires a non-null inputConnection; the select-all branch checks it before calling. Returns
     * true only when both sides of the caret are empty, as in an empty field.
     */
    private boolean isNoTextAroundCursor() {
        CharSequence afterCursor = inputConnection.getTextAfterCursor(1, 1);
        CharSequence beforeCursor = inputConnection.getTextBeforeCursor(1, 1);
        return TextUtils.isEmpty(afterCursor) && TextUtils.isEmpty(beforeCursor);
    }


    /**
     * Marks the arrow pressed and points the sector view at it: left is 2, up 3, right 4 and down
     * 5.
     */
    @Override
    public void onRepeatStart(View btn) {
        btn.setPressed(true);
        int id = btn.getId();
        if (id == R.id.btn_cursor_left) {
            sectorView.setDirection(2);
        } else if (id == R.id.btn_cursor_up) {
            sectorView.setDirection(3);
        } else if (id == R.id.btn_cursor_right) {
            sectorView.setDirection(4);
        } else if (id == R.id.btn_cursor_down) {
            sectorView.setDirection(5);
        }
    }

    /**
     * Called repeatedly while an arrow is held, and always returns true. With no selection, left
     * and up are skipped when no text precedes the caret, and right and down when none follows. So
     * a held arrow at an edge still gives feedback but sends no key.
     */
    @Override
    public boolean onRepeatTick(View btn) {
        FeedbackManager.getInstance().performFeedback();

        int id = btn.getId();
        if (id == R.id.btn_cursor_left) {
            if (!hasSelection && !hasTextBeforeCursor) {
                return true;
            }
            sendArrowKey(KeyEvent.KEYCODE_DPAD_LEFT);
            updateCutSelectAllButton();
        } else if (id == R.id.btn_cursor_up) {
            if (!hasSelection && !hasTextBeforeCursor) {
                return true;
            }
            sendArrowKey(KeyEvent.KEYCODE_DPAD_UP);
            updateCutSelectAllButton();
        } else if (id == R.id.btn_cursor_right) {
            if (!hasSelection && !hasTextAfterCursor) {
                return true;
            }
            sendArrowKey(KeyEvent.KEYCODE_DPAD_RIGHT);
            updateCutSelectAllButton();
        } else if (id == R.id.btn_cursor_down) {
            if (!hasSelection && !hasTextAfterCursor) {
                return true;
            }
            sendArrowKey(KeyEvent.KEYCODE_DPAD_DOWN);
            updateCutSelectAllButton();
        }
        return true;

    }

    /**
     * Applies select mode to the visuals: highlight background, pressed text colour and
     * highlight-tinted arrows when selecting, and the theme defaults otherwise.
     */
    private void refreshSelectionState() {
        int bgColor = selecting ? highlightColor : normalColor;
        Drawable[] icons = selecting ? selectedIcons : normalIcons;
        int textColor = selecting ? pressedTextColor : iconColor;


        GradientDrawable drawable = (GradientDrawable) selectButton.getBackground();
        drawable.setColor(bgColor);
        selectButton.setTextColor(textColor);

        int length = directionButtons.length;
        for (int i = 0; i < length; i++) {
            directionButtons[i].setImageDrawable(icons[i]);
        }
    }

    /**
     * The label and icon follow hasSelection: Cut when text is selected, Select all otherwise.
     */
    private void updateCutSelectAllButton() {
        if (hasSelection) {
            allOrCutButton.setImageDrawable4ImageView(cutIcon, false);
            allOrCutButton.setText4TextView(getResources().getString(R.string.candidate_cursor_cut));
        } else {
            allOrCutButton.setText4TextView(getResources().getString(R.string.candidate_cursor_select_all));
            allOrCutButton.setImageDrawable4ImageView(selectAllIcon, false);
        }
    }

    /**
     * Returns the sector view to its idle direction and releases the pressed state set in
     * onRepeatStart.
     */
    @Override
    public void onRepeatEnd(View btn) {

        sectorView.setDirection(1);
        btn.setPressed(false);
    }


    /**
     * Rebuilds colours and icons, then reapplies the button and select-mode visuals on top of
     * them. The sector view is reset and set back to its idle direction.
     */
    @Override
    public void onThemeChanged(KeyboardTheme theme) {
        applyThemeColors();
        updateCutSelectAllButton();
        refreshSelectionState();

        if (sectorView != null) {
            sectorView.reset();
            sectorView.setDirection(1);
        }
    }
}

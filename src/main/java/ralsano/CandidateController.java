/*
 * Shows one bar at a time in the candidate area and turns taps on its buttons into keyboard key
 * codes. switchCandidate records the requested bar and sets every bar's visibility from it.
 * setSuggestions keeps the latest list, which decides whether bar 1 shows the suggestion strip or
 * the toolbar. Button taps go through onClick, which sends the ime's input listener the same
 * press, code and release sequence a key would, with no touch position.
 */
package ralsano;

import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.suggestions.MainSuggestionView;
import com.simejikeyboard.R;

/**
 * The candidate area above the keyboard: the menu button and one bar beside it. Bars: 0 and 15
 * the toolbar, 1 the suggestions (the toolbar while there are none), 7/8/9 the category tabs of
 * the emoji, kaomoji and emoticon panels, 14 and 16 the title of the settings menu and of the
 * cursor pad, 17 nothing (empty view); -1 resets the area.
 */
public class CandidateController implements View.OnClickListener {

    /**
     * The button at the start of the area: it opens the settings menu over the main keyboard and
     * goes back to the main keyboard from any panel.
     */
    public class CandidateBar {
        /**
         * Starts true, so the first tap on the button sends the settings-menu code -20;
         * setMainViewShowing changes it and swaps the button's label in the same step.
         */
        private boolean mainViewShowing = true;

        public void setMainViewShowing(boolean showing) {
            mainViewShowing = showing;
            mushroomButton.setText(showing ? R.string.kb_window_menu : R.string.kb_window_back);
        }
    }

    private final SimejiIME ime;
    private final CandidateBar candidateBar = new CandidateBar();
    private final TextView mushroomButton;
    private final View toolbar;
    private final MainSuggestionView suggestionView;
    private final View categoryScroll;
    private final View categoryView;
    private final TextView titleView;
    private int candidate = -1;
    private SuggestionList suggestions = SuggestionList.DEFAULT;

    public CandidateController(SimejiIME ime, View candidateView, SimejiIME listener) {
        this.ime = ime;
        mushroomButton = (TextView) candidateView.findViewById(R.id.candidate_mushroom);
        toolbar = candidateView.findViewById(R.id.candidate_toolbar);
        suggestionView = (MainSuggestionView) candidateView.findViewById(R.id.candidate_suggestions);
        categoryScroll = candidateView.findViewById(R.id.candidate_category_scroll);
        categoryView = candidateView.findViewById(R.id.candidate_category);
        titleView = (TextView) candidateView.findViewById(R.id.candidate_title);
        mushroomButton.setOnClickListener(this);
        candidateView.findViewById(R.id.candidate_emoji).setOnClickListener(this);
        candidateView.findViewById(R.id.candidate_emoticon).setOnClickListener(this);
        candidateView.findViewById(R.id.candidate_kaomoji).setOnClickListener(this);
        candidateView.findViewById(R.id.candidate_cursor).setOnClickListener(this);
        candidateView.findViewById(R.id.candidate_hide).setOnClickListener(this);
        // Starts with every bar hidden, because -1 matches none of the visibility tests below.
        switchCandidate(-1);
    }

    public void switchCandidate(int bar) {
        switchCandidate(bar, false);
    }

    /**
     * @param reset the bar starts over (the suggestions from their first one)
     */
    public void switchCandidate(int bar, boolean reset) {
        candidate = bar;
        // Bar 1 shows the strip only when there are suggestions. With an empty list it falls back
        // to the toolbar: switchCandidate(1) after an empty list shows the toolbar and hides the
        // strip.
        boolean strip = bar == 1 && !suggestions.isEmpty();
        toolbar.setVisibility(bar == 0 || bar == 15 || bar == 1 && !strip ? View.VISIBLE : View.GONE);
        suggestionView.setVisibility(strip ? View.VISIBLE : View.GONE);
        categoryScroll.setVisibility(bar == 7 || bar == 8 || bar == 9 ? View.VISIBLE : View.GONE);
        titleView.setVisibility(bar == 14 || bar == 16 ? View.VISIBLE : View.GONE);
        // Only bars 14 and 16 set the title text; other bars leave the last text in place while
        // the title is hidden.
        if (bar == 14) {
            titleView.setText(R.string.item_text_settings);
        } else if (bar == 16) {
            titleView.setText(R.string.kb_window_cursor);
        }
        // Without reset, returning to a bar keeps the scroll position it had before.
        if (reset) {
            categoryScroll.scrollTo(0, 0);
            suggestionView.scrollTo(0, 0);
        }
    }

    /**
     * Compares with the last bar passed to switchCandidate, -1 included.
     */
    public boolean isCandidateShowing(int bar) {
        return candidate == bar;
    }

    public CandidateBar getCandidateBar() {
        return candidateBar;
    }

    /**
     * The strip the shown panel fills with its category tabs.
     */
    public View getCategoryView() {
        return categoryView;
    }

    public void setSuggestions(SuggestionList suggestions) {
        // Null becomes the DEFAULT list, so the emptiness test in switchCandidate always has an
        // object. Visibility is not recalculated here; it changes only on the next
        // switchCandidate.
        this.suggestions = suggestions != null ? suggestions : SuggestionList.DEFAULT;
        suggestionView.setSuggestions(suggestions);
    }

    /**
     * The title of the bar of viewType (the settings menu's open entry).
     */
    public void setCandidateText(int viewType, String text) {
        // Writes the one shared title view whatever viewType is; the next switch to bar 14 or 16
        // replaces the text.
        titleView.setText(text);
    }

    /**
     * The suggestion style of the settings; the strip has one style only.
     */
    public void applyStyle(int style) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int code;
        if (id == R.id.candidate_mushroom) {
            // The code depends on the main-view flag: -20 over the main keyboard, -16 from a
            // panel.
            code = candidateBar.mainViewShowing ? -20 : -16;
        } else if (id == R.id.candidate_emoji) {
            code = Key.CODE_EMOJI;
        } else if (id == R.id.candidate_emoticon) {
            code = -18;
        } else if (id == R.id.candidate_kaomoji) {
            code = -21;
        } else if (id == R.id.candidate_cursor) {
            code = -34;
        } else {
            // Any other id, here the hide button, sends -22.
            code = -22;
        }
        InputEventListener listener = ime.getInputEventListener();
        // Press, code and release in that order, as for a typed key, so the listener handles the
        // tap like a keystroke. NOT_A_COORDINATE marks it as having no touch position.
        listener.onPressKey(code, 0, true);
        listener.onCodeInput(code, KeyDetector.NOT_A_COORDINATE, KeyDetector.NOT_A_COORDINATE, false);
        listener.onReleaseKey(code, false);
    }
}

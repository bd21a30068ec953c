/*
 * Checks, under Robolectric, when the keyboard shows a popup of queued hot words over a URI field
 * with a Go action, and what that popup and the search box do. The popup appears only when the
 * "search_switch" preference is on and input comes from Chrome rather than another package. setUp
 * queues four words and builds a fresh host, and tearDown destroys it, so every test starts from
 * the same state. Tapping a word, or submitting the search box, must start SearchFragmentActivity
 * with the word in the "yahooBundleKey" bundle. A Home press must take the popup down through
 * exactly one receiver.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.simeji.ImeTestHost;
import com.duapps.search.ui.act.SearchFragmentActivity;
import com.simejikeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Hot words above the keyboard in a browser's address bar, through the keyboard service.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchViewManagerTest {
    /**
     * Package handed to startInput as the editing app; the tests expect hot words for it and none
     * for com.example.notes.
     */
    private static final String CHROME = "com.android.chrome";

    private Application app;
    private ImeTestHost host;

    @Before
    public void setUp() {
        PopupTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Queued before the host starts input, so the popup has these four words to offer; the
        // first test taps "news" from them.
        HotWordService.queueHotWords("weather", "news", "football", "movies");
        host = new ImeTestHost();
    }

    @After
    public void tearDown() {
        // Pairs with the new host made in setUp, so no keyboard, popup or receiver carries into
        // the next test.
        host.destroy();
    }

    /**
     * The field imitates a browser address bar: text of URI variation with a Go action, then input
     * is started on it as if from packageName.
     */
    private void startInput(String packageName) {
        EditText field = host.addField(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                EditorInfo.IME_ACTION_GO);
        host.startInput(field, packageName, 1);
    }

    private PopupWindow shownPopup() {
        // Robolectric keeps handing back the latest popup after it is dismissed, so the isShowing
        // check is what turns a closed popup into null for the asserts.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    @Test
    public void aTappedHotWordOpensItsSearchAndClosesTheKeyboard() {
        // Set before startInput, the point at which the tests expect the popup to exist.
        BoolPrefsHelper.putBoolean(app, "search_switch", true);
        startInput(CHROME);

        PopupWindow popup = shownPopup();
        assertNotNull(popup);
        assertTrue(host.ime.isInputViewShown());
        TextView word = PopupTestSupport.findText(popup.getContentView(), "news");
        word.performClick();
        // Idled after the click so work the click queued has run before the started activity and
        // keyboard state are checked.
        host.idle();

        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchFragmentActivity.class.getName(), search.getComponent().getClassName());
        // The word travels twice in this bundle: as plain text under searchContentKey and as the p
        // parameter of searchUrl.
        Bundle query = search.getBundleExtra("yahooBundleKey");
        assertEquals("news", query.getString("searchContentKey"));
        assertTrue(query.getString("searchUrl"), query.getString("searchUrl").contains("p=news"));
        // One tap must both hide the keyboard view and take the popup down.
        assertFalse(host.ime.isInputViewShown());
        assertNull(shownPopup());
    }

    @Test
    public void noHotWordsWithTheSwitchOffOrOutsideTheListedBrowsers() {
        // search_switch has not been set yet, so an unset switch counts as off and even Chrome
        // gets no popup.
        startInput(CHROME);
        assertNull(shownPopup());

        // Hidden before restarting, so the next start is a new session in which only the package
        // differs and the switch is on.
        host.hide();
        BoolPrefsHelper.putBoolean(app, "search_switch", true);
        startInput("com.example.notes");
        assertNull(shownPopup());
    }

    @Test
    public void theHomeKeyHidesTheHotWordsThroughOneReceiverHoweverOftenInputStarts() {
        BoolPrefsHelper.putBoolean(app, "search_switch", true);
        // Input starts twice in the same package; however often a start registers, one
        // SystemDialogReceiver must remain.
        startInput(CHROME);
        startInput(CHROME);
        // Android sends this close-system-dialogs broadcast, with reason "homekey", when Home is
        // pressed.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        int receivers = 0;
        // Other receivers in the app may match this intent, so only this manager's receiver type
        // is counted.
        for (Object receiver : shadowOf(app).getReceiversForIntent(home)) {
            if (receiver instanceof SearchViewManager.SystemDialogReceiver) {
                receivers++;
            }
        }
        assertEquals(1, receivers);

        // Sent for real after the count, and idled, so the receiver's handling runs and the popup
        // is gone.
        app.sendBroadcast(home);
        host.idle();

        assertNull(shownPopup());
    }

    @Test
    public void aSearchInTheSearchBoxSendsTheWordsWholeInItsUrl() {
        BoolPrefsHelper.putBoolean(app, "search_switch", true);
        // A non-browser package gives no hot-word popup, so the search view opened next is the
        // latest and only popup.
        startInput("com.example.notes");
        SearchViewManager.getInstance(app).showSearchView(false, true);
        EditText box = (EditText) shownPopup().getContentView().findViewById(R.id.kb_search_content_edittext);
        // The &, # and non-ASCII letter would each cut or change the query if placed in the URL
        // unescaped.
        box.setText("fish & chips #1 café");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Bundle query = shadowOf(app).getNextStartedActivity().getBundleExtra("yahooBundleKey");
        assertEquals("fish & chips #1 café", query.getString("searchContentKey"));
        // getQueryParameter decodes p, so equality shows the word was encoded whole, not truncated
        // at "&" to "fish " or at "#".
        assertEquals("fish & chips #1 café", Uri.parse(query.getString("searchUrl")).getQueryParameter("p"));
    }
}

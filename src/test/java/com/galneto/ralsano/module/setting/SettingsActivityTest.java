/*
 * Builds SettingsActivity, finds its rows by title text and checks which activity each row starts.
 * Float search and swipe rows are missing by default and appear when the overlay permission is
 * granted and the swipe_settings preference has swipe_enabled set. A SettingItemView switch row
 * built directly shows that a state set from code reaches its callback as not pressed.
 */
package com.galneto.ralsano.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.settings.guide.GuidingForUserActivity;
import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.module.screensaver.LockScreenSettingActivity;
import com.galneto.ralsano.module.search.CoolerFloatSearchSettingsActivity;
import com.galneto.ralsano.module.swipe.SwipeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ralsano.SettingItemView;

/** Each Settings row opens its screen; float search and swipe rows show only when available; a switch row's callback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Rows are matched by their title text, so the result depends on the string resources; null
     * means the row is not on the page.
     */
    private static View row(Activity settings, int titleId) {
        ViewGroup rows = settings.findViewById(R.id.setting_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            if (settings.getString(titleId).contentEquals(title.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A missing row makes row return null, so calling this for an absent row ends in a
     * NullPointerException rather than a failed assertion.
     */
    private static String opens(Activity settings, int titleId) {
        row(settings, titleId).performClick();
        // Some rows start their screen from the Application context and some from the activity, so
        // the application shadow is checked first and the activity shadow second.
        Intent started = shadowOf(RalsaNoApp.getInstance()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(settings).getNextStartedActivity();
        }
        return started.getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without overlay permission and the swipe preference, neither row is added.
        assertNull(row(settings, R.string.float_search_window));
        assertNull(row(settings, R.string.du_swipe_settting_title));

        assertEquals(LockScreenSettingActivity.class.getName(), opens(settings, R.string.lock_screen_switch));
        assertEquals(GuidingForUserActivity.class.getName(), opens(settings, R.string.simeji_keyboard));
    }

    @Test
    public void aSwitchRowSetInCodeReportsNoPress() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final List<String> changes = new ArrayList<>();
        // A switch row built directly, with a callback that records each change as isPressed
        // followed by checked.
        SettingItemView row = SettingItemView.create(new LinearLayout(settings), true, 0, new SettingItemView.SwitchCallback() {
            @Override
            public void onStateChanged(boolean isPressed, boolean checked) {
                changes.add(isPressed + " " + checked);
            }
        }, null);

        // A change made from code must report isPressed as false, giving exactly one entry of
        // false true.
        row.setChecked(true);
        assertEquals(Collections.singletonList("false true"), changes);
    }

    @Test
    public void floatSearchAndSwipeRowsOpenTheirRestyledPages() {
        // Both conditions are set before the activity is built, because the rows are chosen when
        // the page is set up.
        ShadowSettings.setCanDrawOverlays(true);
        RalsaNoApp.getInstance().getSharedPreferences("swipe_settings", 0).edit().putBoolean("swipe_enabled", true).apply();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals(CoolerFloatSearchSettingsActivity.class.getName(), opens(settings, R.string.float_search_window));
        assertEquals(SwipeSettingActivity.class.getName(), opens(settings, R.string.du_swipe_settting_title));

        // Each restyled page is opened on its own to check that its bar has a plain white
        // ColorDrawable background.
        Activity search = Robolectric.buildActivity(CoolerFloatSearchSettingsActivity.class).setup().get();
        assertEquals(Color.WHITE, ((ColorDrawable) search.findViewById(R.id.search_settting_bar_container).getBackground()).getColor());
        Activity swipe = Robolectric.buildActivity(SwipeSettingActivity.class).setup().get();
        assertEquals(Color.WHITE, ((ColorDrawable) swipe.findViewById(R.id.title).getBackground()).getColor());
        // The swipe page's left title button finishes the page.
        swipe.findViewById(R.id.title_left_button).performClick();
        assertTrue(swipe.isFinishing());
    }
}

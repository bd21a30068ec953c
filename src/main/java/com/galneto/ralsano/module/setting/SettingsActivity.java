/*
 * Builds the settings list. Each SettingItemView.create call appends one row to itemContainer, so
 * rows appear in call order, and the float search and swipe rows are added only when those
 * features are on. Most rows open another page. The temperature unit row is a switch tied to the
 * Fahrenheit flag in AdStateStore, and the keyboard row starts the IME guide. onResume re-syncs
 * the switch with the stored unit and reports a keyboard show event each time the page becomes
 * visible.
 */
package com.galneto.ralsano.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.simeji.IMEManager;
import com.galneto.ralsano.R;
import com.galneto.ralsano.cpuguard.ui.MainTitle;
import com.galneto.ralsano.module.screensaver.LockScreenSettingActivity;
import com.galneto.ralsano.module.search.CoolerFloatSearchSettingsActivity;
import com.galneto.ralsano.module.swipe.SwipeSettingActivity;

import ralsano.AdStateStore;
import ralsano.AppSettingsManager;
import ralsano.FloatSearchSupport;
import ralsano.FontHelper;
import ralsano.SettingItemView;
import ralsano.StatsReporter;
import ralsano.ThemeBaseActivity;

public class SettingsActivity extends ThemeBaseActivity {

    private LinearLayout itemContainer;
    private SettingItemView lockScreenItem;
    /**
     * These stay null when their feature is off at creation, so any later use needs a null check.
     */
    private SettingItemView floatSearchItem;
    private SettingItemView swipeItem;
    private SettingItemView tempUnitItem;
    private SettingItemView simejiItem;
    private MainTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_settings);

        itemContainer = (LinearLayout) findViewById(R.id.setting_items);
        initItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true re-reads the stored unit, so the switch matches any change made while the
        // page was hidden.
        refreshTempUnit(true);
        // Reported on every resume, not only on the first display.
        IMEManager.reportOpenKeyboardRecommend("show", IMEManager.ENTRY_HOME_SETING);
    }

    private void initItems() {
        lockScreenItem = SettingItemView.create(itemContainer, false,
                R.string.lock_screen_switch, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingsActivity.this,
                                LockScreenSettingActivity.class);
                        startActivity(intent);

                        StatsReporter.reportEvent("click_smart_charge");
                    }
                });

        // Checked once in onCreate; a feature turned on later shows its row only when the page is
        // created again.
        if (FloatSearchSupport.isFloatSearchSupported(this)) {
            floatSearchItem = SettingItemView.create(itemContainer, false,
                    R.string.float_search_window, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SettingsActivity.this,
                                    CoolerFloatSearchSettingsActivity.class);
                            startActivity(intent);
                        }
                    });
        }
        if (AppSettingsManager.getInstance().isSwipeEnabled()) {
            swipeItem = SettingItemView.create(itemContainer, false,
                    R.string.du_swipe_settting_title, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SettingsActivity.this,
                                    SwipeSettingActivity.class);
                            startActivity(intent);
                        }
                    });
        }
        // true makes this row a switch; checked means Fahrenheit.
        tempUnitItem = SettingItemView.create(itemContainer, true, R.string.home_page_more_unit,
                new SettingItemView.SwitchCallback() {
                    @Override
                    public void onStateChanged(boolean oldState, boolean newState) {
                        // Writing only on a real difference means a change that already matches
                        // the store stores nothing. For example, the switch turning checked while
                        // isFahrenheit is already true writes nothing.
                        if (AdStateStore.isFahrenheit() != newState) {
                            AdStateStore.setFahrenheit(newState);
                        }

                        // With false, refreshTempUnit leaves the switch as it is; the store was
                        // already updated above.
                        refreshTempUnit(false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the row flips the switch, so the whole row acts as the
                        // toggle.
                        tempUnitItem.setChecked(!tempUnitItem.isChecked());
                    }
                });

        tempUnitItem.setSwitchDrawable(R.drawable.setting_checkbox_temp_unit);

        simejiItem = SettingItemView.create(itemContainer, false,
                R.string.simeji_keyboard, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the click before starting the guide, using the same entry
                        // constant as the show report in onResume.
                        IMEManager.reportOpenKeyboardRecommend("click", IMEManager.ENTRY_HOME_SETING);
                        IMEManager.getInstance().startIMEGuide(getApplicationContext(), IMEManager.ENTRY_HOME_SETING);
                    }
                });

        titleBar = (MainTitle) findViewById(R.id.main_title);
        titleBar.setLeftButtonIcon(R.drawable.ic_title_back_new);
        titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setTitleTextColor(getResources().getColor(R.color.setting_activity_main_title_color));
        titleBar.setTitleTextFont(FontHelper.getInstance(getApplicationContext()).getTypeface());
        titleBar.setLeftButtonIcon(getResources().getDrawable(R.drawable.ic_title_back_new));
        titleBar.setLeftRippeAndBgColor(getResources().getColor(R.color.setting_page_main_title_ripple_color),
                getResources().getColor(R.color.setting_page_main_title_ripple_bg_color));
    }

    /**
     * isAdded true sets the switch from the stored unit, so a stored Fahrenheit flag gives a
     * checked switch; with false, nothing changes.
     */
    private void refreshTempUnit(boolean isAdded) {
        if (AdStateStore.isFahrenheit()) {
            if (isAdded) {
                tempUnitItem.setChecked(true);
            }
        } else {
            if (isAdded) {
                tempUnitItem.setChecked(false);
            }
        }
    }
}

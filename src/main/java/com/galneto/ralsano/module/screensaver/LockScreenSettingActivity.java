/*
 * Shows the smart charge switch for the lock screen and keeps it in step with the flag stored in
 * ModuleRegistry. onCreate first handles the launch source, then styles the title bar. It sets the
 * switch from the stored flag before it registers this activity as the listener, so that first
 * setChecked neither writes back nor reports an event. Each later toggle stores the new state and
 * reports an event.
 */
package com.galneto.ralsano.module.screensaver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.cpuguard.ui.MainTitle;

import org.json.JSONException;
import org.json.JSONObject;

import ralsano.FontHelper;
import ralsano.Logger;
import ralsano.ModuleRegistry;
import ralsano.StatsReporter;
import ralsano.ThemeBaseActivity;

/**
 * Lock screen setting page, also opened from its notification.
 */
public class LockScreenSettingActivity extends ThemeBaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    private CheckBox toggleSwitch;
    /**
     * Read from the extra_from extra; 0 when the extra is absent, and 1 selects the extra handling
     * in onCreate.
     */
    private int fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_setting_layout);
        fromSource = getIntent().getIntExtra("extra_from", 0);
        // When extra_from is 1, the page clears notification 105 and turns smart charge on before
        // the switch is read at the end of onCreate, so the switch then shows as checked. It also
        // reports a JSON event.
        if (fromSource == 1) {
            NotificationManager notificationManager = (NotificationManager) RalsaNoApp.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(105);
            ModuleRegistry.getInstance(RalsaNoApp.getInstance()).setSmartChargeEnabled(true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lsngk", "lsngc");
                StatsReporter.reportJson("lsngk", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MainTitle titleBar = (MainTitle) findViewById(R.id.main_title);
        toggleSwitch = (CheckBox) findViewById(R.id.btn_switch);
        TextView titleTextView = (TextView) findViewById(R.id.lock_screen_setting_title_tv);
        titleTextView.setTypeface(FontHelper.getInstance(this).getTypeface());
        // 标题栏
        titleBar.setLeftButtonIcon(R.drawable.ic_title_back_new);
        titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setTitleTextColor(getResources().getColor(R.color.setting_activity_main_title_color));
        titleBar.setTitleTextFont(FontHelper.getInstance(getApplicationContext()).getTypeface());
        titleBar.setLeftRippeAndBgColor(getResources().getColor(R.color.setting_page_main_title_ripple_color),
                getResources().getColor(R.color.setting_page_main_title_ripple_bg_color));

        toggleSwitch.setChecked(ModuleRegistry.getInstance(this).isSmartChargeEnabled());
        toggleSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.d("LockScreenSettingActivity", "Checkbox state update: %b", isChecked);

        // Runs for user toggles only, because the listener is attached after the initial state is
        // set. Every call stores the state and reports the same event, whether the switch was
        // turned on or off.
        ModuleRegistry.getInstance(this).setSmartChargeEnabled(isChecked);
        StatsReporter.reportEvent("open_smart_charge");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

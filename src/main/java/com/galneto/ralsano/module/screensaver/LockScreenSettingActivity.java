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
    private int fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_setting_layout);
        fromSource = getIntent().getIntExtra("extra_from", 0);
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

        MainTitle titleBarV2 = (MainTitle) findViewById(R.id.main_title);
        toggleSwitch = (CheckBox) findViewById(R.id.btn_switch);
        TextView titleTextView = (TextView) findViewById(R.id.lock_screen_setting_title_tv);
        titleTextView.setTypeface(FontHelper.getInstance(this).getTypeface());
        // 标题栏
        titleBarV2.setLeftButtonIcon(R.drawable.ic_title_back_new);
        titleBarV2.setLeftButtonOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarV2.setTitleTextColor(getResources().getColor(R.color.setting_activity_main_title_color));
        titleBarV2.setTitleTextFont(FontHelper.getInstance(getApplicationContext()).getTypeface());
        titleBarV2.setLeftRippeAndBgColor(getResources().getColor(R.color.setting_page_main_title_ripple_color),
                getResources().getColor(R.color.setting_page_main_title_ripple_bg_color));

        toggleSwitch.setChecked(ModuleRegistry.getInstance(this).isSmartChargeEnabled());
        toggleSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.d("LockScreenSettingActivity", "Checkbox state update: %b", isChecked);

        ModuleRegistry.getInstance(this).setSmartChargeEnabled(isChecked);
        StatsReporter.reportEvent("open_smart_charge");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

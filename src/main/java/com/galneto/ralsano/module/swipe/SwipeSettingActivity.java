/*
 * Restyles the inherited swipe settings screen once its views exist. The title bar gets a white
 * background; the middle title text gets the title-bar text style, the shared FontHelper typeface,
 * the settings title color and a 20 dip size; and the left title button shows the back arrow.
 */
package com.galneto.ralsano.module.swipe;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneto.ralsano.R;

import ralsano.SwipeSettingsActivity;
import ralsano.FontHelper;

public class SwipeSettingActivity extends SwipeSettingsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.title).setBackgroundColor(Color.WHITE);
        TextView tv = (TextView) findViewById(R.id.middle_text);
        tv.setTextAppearance(this, R.style.MyWidget_TitleBarTextBase);
        tv.setTypeface(FontHelper.getInstance(this.getApplicationContext()).getTypeface());
        tv.setTextColor(getResources().getColor(R.color.setting_activity_main_title_color));
        // This is set after the text appearance above, so the 20 dip size overrides any size that
        // style carries.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        ImageView back = (ImageView) findViewById(R.id.title_left_button);
        back.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_back_new));
    }
}

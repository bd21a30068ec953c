/*
 * Restyles the parent search settings page after the parent has built it. The bar turns white, the
 * title gets the app font, colour and a 20 dip size, and the back button gets the app back icon.
 */
package com.galneto.ralsano.module.search;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.ralsano.R;

import ralsano.FontHelper;
import ralsano.SearchSettingsActivity;

public class CoolerFloatSearchSettingsActivity extends SearchSettingsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout barContainer = (RelativeLayout) findViewById(R.id.search_settting_bar_container);
        barContainer.setBackgroundColor(Color.WHITE);
        // The second child of the bar holds the title text
        if (barContainer.getChildCount() >= 2) {
            View titleView = barContainer.getChildAt(1);
            if (titleView instanceof TextView) {
                TextView titleTextView = (TextView) titleView;
                titleTextView.setTypeface(FontHelper.getInstance(getApplicationContext()).getTypeface());
                titleTextView.setTextColor(getResources().getColor(R.color.setting_activity_main_title_color));
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
            }
        }
        ((ImageView) findViewById(R.id.title_left_button))
                .setImageDrawable(getResources().getDrawable(R.drawable.ic_title_back_new));
    }
}

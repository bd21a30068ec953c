/*
 * Builds the about page once, from onCreate, and refreshes nothing later. It applies the app font
 * and underlines to the statement links, fills in the version line and styles the title bar. It
 * also sets click handlers that open the privacy page or the user experience plan dialog.
 */
package com.galneto.ralsano.module.setting;

import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galneto.ralsano.R;
import com.galneto.ralsano.SCWebActivity;
import com.galneto.ralsano.cpuguard.ui.MainTitle;

import ralsano.FontHelper;
import ralsano.ThemeBaseActivity;
import ralsano.UserExperiencePlanDialog;

public class AboutActivity extends ThemeBaseActivity {

    private MainTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.setting_about);

        TextView aboutTitle = (TextView) findViewById(R.id.about_title);
        TextView aboutVersion = (TextView) findViewById(R.id.about_us_version);
        TextView privacyStatementTextView = (TextView) findViewById(R.id.privacy_statement);
        TextView experienceTextView = (TextView) findViewById(R.id.user_experience_plan_statement);

        Typeface typeface = FontHelper.getInstance(AboutActivity.this).getTypeface();
        // With no custom typeface, the three texts keep the font set in the layout.
        if (typeface != null) {
            aboutTitle.setTypeface(typeface);
            privacyStatementTextView.setTypeface(typeface);
            experienceTextView.setTypeface(typeface);
        }

        Paint paint1 = privacyStatementTextView.getPaint();
        if (paint1 != null) {
            // OR-ing in the underline flag keeps any flags the paint already has, so both
            // statements are drawn underlined like links.
            paint1.setFlags(paint1.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        Paint paint2 = experienceTextView.getPaint();
        if (paint2 != null) {
            paint2.setFlags(paint2.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // The text from the layout is kept as a prefix, and the installed versionName is appended
        // right after it with no separator added.
        CharSequence version = aboutVersion.getText();

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            aboutVersion.setText(version + versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            aboutVersion.setVisibility(View.GONE);
        }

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
        titleBar.setLeftRippeAndBgColor(getResources().getColor(R.color.setting_page_main_title_ripple_color),
                getResources().getColor(R.color.setting_page_main_title_ripple_bg_color));

        // The privacy text is a local asset HTML file shown in SCWebActivity.
        privacyStatementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCWebActivity.launch(AboutActivity.this,
                        "file:///android_asset/sc_privacy_content.html");
            }
        });

        experienceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserExperiencePlanDialog.create(AboutActivity.this).show();
            }
        });
    }
}

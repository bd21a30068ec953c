/*
 * Reads the freed size from EXTRA_SIZE and the running total from CleanPrefs, formats both with
 * SizeFormatter and shows them. The title bar's back button just finishes the page. start builds
 * the intent that carries the size.
 */
package com.galneto.ralsano.rammaster.trash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galneto.ralsano.R;
import com.galneto.ralsano.cpuguard.ui.MainTitle;

import ralsano.BasePageActivity;
import ralsano.CleanPrefs;
import ralsano.SizeFormatter;

/**
 * The trash clean result: the size this clean freed (or that the phone is clean), and all that was
 * cleaned so far.
 */
public class TrashCleanResultActivity extends BasePageActivity {
    static final String EXTRA_SIZE = "extra.size";

    /** from: the trash page's source (1: its notification); the result reads the same for both. */
    public static void start(Context context, long size, int from) {
        context.startActivity(new Intent(context, TrashCleanResultActivity.class).putExtra(EXTRA_SIZE, size));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trash_clean_result_activity);
        MainTitle titleBar = (MainTitle) findViewById(R.id.main_title);
        titleBar.setLeftButtonIcon(R.drawable.ic_title_back_new);
        titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra reads as 0, which shows the already-clean message, as does any size of 0
        // or less.
        long size = getIntent().getLongExtra(EXTRA_SIZE, 0L);
        ((TextView) findViewById(R.id.trash_result_size)).setText(size > 0
                ? getString(R.string.trash_result_cleaned, SizeFormatter.format(size))
                : getString(R.string.trash_result_clean));
        ((TextView) findViewById(R.id.trash_result_total)).setText(
                getString(R.string.trash_result_total, SizeFormatter.format(CleanPrefs.getCleanedSize(this))));
    }

    @Override
    public String getPageName() {
        return "trash_result";
    }
}

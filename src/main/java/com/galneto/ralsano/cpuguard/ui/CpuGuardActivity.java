/*
 * onCreate sets up the list and the Cool button. It then either jumps to the finish page when the
 * last clean state is 4, or starts a process scan. The scan callback fills the list, or skips to
 * the finish page when the scan finds nothing. Rows and apps share indices, which onClick relies
 * on to map checked rows back to processes. Every exit goes through openFinishPage, which passes
 * on the status and isNormal and finishes this activity.
 */
package com.galneto.ralsano.cpuguard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galneto.ralsano.R;
import com.galneto.ralsano.cpuguard.ad.BaseCardView;

import java.util.ArrayList;
import java.util.List;

import ralsano.AdPlacementIds;
import ralsano.AdScene;
import ralsano.AdStateStore;
import ralsano.BasePageActivity;
import ralsano.CardAdProvider;
import ralsano.CardAdProviderPool;
import ralsano.CoolerTaskRunner;
import ralsano.LocalDispatcherPrefs;
import ralsano.ProcessCleaner;

/**
 * The cool-down page Home opens (extra isNormal): it lists the running apps that heat the phone,
 * all checked, with the preloaded card; Cool stops the checked ones. Then the finish page follows
 * with the result: 33 cleaned in the last 5 minutes, 34 nothing to stop, 35 cooled.
 */
public class CpuGuardActivity extends BasePageActivity implements View.OnClickListener {
    private boolean isNormal;
    private ListView list;
    private final List<ProcessCleaner.ProcessScore> apps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_guard_activity);
        // Defaults to true when the launching intent lacks the extra; it is only passed on to the
        // finish page.
        isNormal = getIntent().getBooleanExtra("isNormal", true);
        list = (ListView) findViewById(R.id.cpu_guard_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.cpu_guard_cool_btn).setOnClickListener(this);

        if (ProcessCleaner.getInstance().getLastCleanState() == 4) {
            openFinishPage(33);
            return;
        }
        CoolerTaskRunner.scanProcesses(new CoolerTaskRunner.ProcessListCallback() {
            @Override
            public void onProcessesLoaded(List<ProcessCleaner.ProcessScore> processes) {
                // If the activity is already finishing when the list arrives, the result is
                // dropped and no finish page opens.
                if (isFinishing()) {
                    return;
                }
                if (processes.isEmpty()) {
                    openFinishPage(34);
                    return;
                }
                showApps(processes);
            }
        });
    }

    private void showApps(List<ProcessCleaner.ProcessScore> processes) {
        // Row i of the adapter is built from apps.get(i); onClick depends on this order.
        apps.addAll(processes);
        List<String> labels = new ArrayList<>();
        for (ProcessCleaner.ProcessScore app : apps) {
            labels.add(app.appInfo.label);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < apps.size(); i++) {
            // The starting check state comes from each entry's checked field.
            list.setItemChecked(i, apps.get(i).checked);
        }
        ((TextView) findViewById(R.id.cpu_guard_status)).setText(getString(R.string.cpu_guard_found, apps.size()));
        BaseCardView card = CardAdProviderPool.getProvider(AdPlacementIds.CPU_GUARD_MAIN)
                .createCard(CardAdProvider.CardType.NEWRESULTCARD, AdScene.INNER_SINGLE);
        // createCard can return null, and then the ad container stays empty.
        if (card != null) {
            ((FrameLayout) findViewById(R.id.cpu_guard_ad_container)).addView(card);
        }
    }

    @Override
    public void onClick(View v) {
        List<ProcessCleaner.ProcessScore> selected = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            if (list.isItemChecked(i)) {
                selected.add(apps.get(i));
            }
        }
        // Runs even when no row is checked, and both timestamps are still set. setLastCoolTime
        // feeds the 12-hour reminder check in SceneScreenSwitch.
        ProcessCleaner.getInstance().killProcesses(selected);
        long now = System.currentTimeMillis();
        AdStateStore.setLastCleanTime(now);
        LocalDispatcherPrefs.setLastCoolTime(now);
        openFinishPage(35);
    }

    private void openFinishPage(int status) {
        Intent intent = new Intent(this, CPUGuardFinishActivity.class);
        intent.putExtra("cpu_guard_temp_status", status);
        intent.putExtra("cpu_guard_is_normal", isNormal);
        startActivity(intent);
        // finish removes this page, so Back from the finish page does not come back here.
        finish();
    }

    @Override
    public String getPageName() {
        return "cpu_guard";
    }
}

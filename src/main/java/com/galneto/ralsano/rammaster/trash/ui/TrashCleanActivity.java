/*
 * Runs the junk-file scan and clean screen. On the first resume it either starts a real scan
 * through ScanManager or, if the last scan was less than two minutes ago, plays a fake rescan that
 * cycles scan paths through the header text. ScanListener callbacks drive the circle view, tip
 * size and color theme; onScanComplete builds a TrashReport and an adapter, then shows the grouped
 * list, or goes straight to the finished state when there is under 1 KB of trash. The clean button
 * starts cleaning; the circle view reports back through circleListener, and finishing adds the
 * cleaned bytes to prefs and opens the result page. The volatile state field gates the progress
 * callback, the button actions and the back dialog.
 */
package com.galneto.ralsano.rammaster.trash.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.rammaster.trash.view.LinearGradientView;
import com.galneto.ralsano.rammaster.trash.view.TrashGreatCircleView;
import com.galneto.ralsano.rammaster.trash.view.trash.TrashCleanLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import ralsano.AnimationCallback;
import ralsano.BasePageActivity;
import ralsano.CacheGroup;
import ralsano.ChildViewHolder;
import ralsano.CleanPrefs;
import ralsano.ColorTheme;
import ralsano.ConfirmDialog;
import ralsano.FunctionTracker;
import ralsano.LogGroup;
import ralsano.Logger;
import ralsano.ScanCallback;
import ralsano.ScanFunction;
import ralsano.ScanListener;
import ralsano.ScanManager;
import ralsano.ScanResult;
import ralsano.ScanTask;
import ralsano.SizeFormatter;
import ralsano.StatsReporter;
import ralsano.SystemGroup;
import ralsano.TrashAdapter;
import ralsano.TrashFile;
import ralsano.TrashFileNode;
import ralsano.TrashGroup;
import ralsano.TrashItem;
import ralsano.TrashNode;
import ralsano.TrashPaths;
import ralsano.TrashReport;
import ralsano.ViewAnimator;

public class TrashCleanActivity extends BasePageActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        ScanListener, TrashAdapter.Listener {

    /**
     * Stays null until the first onResume decides between a real scan and STATE_FAKE_RESCAN, which
     * replays the scan animation without scanning.
     */
    public enum ScanState {
        STATE_SCANNING, // 正在扫描
        STATE_SCAN_FINISHED, // 扫描完成
        STATE_CLEANING, // 正在清理
        STATE_CLEAN_FINISHED, // 清理完成
        STATE_FAKE_RESCAN
    }

    private boolean isPaused;
    private Context context;
    private TrashGreatCircleView circleView;
    private TrashCleanLayout cleanLayout;
    private View headerLayout;
    private View wholeLayout;
    protected ExpandableListView expandableList;
    private LinearGradientView gradientView;
    private Button cleanButton;
    private TextView contentText;
    private TextView headText;
    /**
     * Volatile because onScanProgress and the 20-second timeout runnable read it, and the progress
     * check runs before the hop to the UI thread.
     */
    private volatile ScanState state;
    private ConfirmDialog dialog;
    private RelativeLayout.LayoutParams listParams;
    private int savedTopMargin;
    protected TrashAdapter adapter;
    private TrashReport trashReport;
    /**
     * lastSize and lastProgress skip redraws when nothing changed. selectedSize is the sum of the
     * files chosen when cleaning starts. scannedSize is the report total at that moment and picks
     * the tint colors during cleaning.
     */
    private long lastSize, selectedSize, scannedSize;
    private ArgbEvaluator colorEvaluator;
    /**
     * Written by the colorHelper listener and by circleListener.onProgress, and read back by the
     * circle view through getInnerColor.
     */
    int currentColor;
    private ColorTheme colorHelper;
    /**
     * Maps each group's simple class name to its list position. buildAdapter rebuilds it, and if
     * two groups share a class, the later index wins.
     */
    private HashMap<String, Integer> groupIndex = new HashMap<String, Integer>();
    private int lastProgress;
    /**
     * Only the value 1 from "extra.from" has an effect: a stats report on create and a
     * notification timestamp on a new intent.
     */
    private int fromSource = 0;
    private boolean hasResidual;
    private ScanTask scanTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trash_clean_activity);

        fromSource = getIntent().getIntExtra("extra.from",
                0);

        if (fromSource == 1)
            StatsReporter.report("trash_cmk", "trash_cnc");

        context = this;
        colorEvaluator = new ArgbEvaluator();

        bindViews();

        FunctionTracker.recordUse(getApplicationContext(), ScanFunction.OUTER_FUNC);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // When the clean layout is hidden, neither scanning nor the gradient animation below runs.
        if (cleanLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (state == null) {
            long lastScan = CleanPrefs.getLastScanTime(context);
            // Within 120000 ms (two minutes) of the last scan no real scan is made. For example, a
            // scan 90 s ago gives 90000 < 120000, so the fake rescan plays.
            if (System.currentTimeMillis() - lastScan < 120000L) {
                state = ScanState.STATE_FAKE_RESCAN;
                String[] paths = TrashPaths.getScanPaths(context);
                long currenttimemill = SystemClock.uptimeMillis();
                // Paths are queued 100 ms apart on the uptime clock that sendMessageAtTime uses,
                // so with three paths they appear at now, now+100 and now+200.
                for (String s : paths) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = s;
                    messageHandler.sendMessageAtTime(msg, currenttimemill);
                    currenttimemill += 100;
                }
                contentText.setVisibility(View.VISIBLE);
                headText.setVisibility(View.VISIBLE);
                cleanButton.setEnabled(false);
                cleanButton.setText(R.string.trash_scanning);
                circleView.startFakeScan(circleListener);
                // Stamping the current time here makes each fake rescan restart the two-minute
                // window.
                CleanPrefs.setLastScanTime(
                        RalsaNoApp.getInstance(),
                        System.currentTimeMillis());
                return;
            } else {
                startScan();
            }
        } else {
            // On later resumes, only these two states can trigger a fresh scan. It needs more than
            // two minutes since a nonzero recorded scan time.
            if (state == ScanState.STATE_FAKE_RESCAN
                    || state == ScanState.STATE_CLEAN_FINISHED) {
                // 如果当前是模拟扫描或是清理完成之后，并且超过第一次扫描的时间，则重新扫描
                long lastScan = CleanPrefs.getLastScanTime(context);
                if (System.currentTimeMillis() - lastScan > 120000L
                        && lastScan != 0) {
                    cleanButton.setEnabled(false);
                    cleanButton.setVisibility(View.VISIBLE);
                    startScan();
                }
            }

            if (state == ScanState.STATE_SCAN_FINISHED)
                StatsReporter.report("trash_cmk",
                        "trash_cps");
        }
        // Reached on every resume that passes the visibility check, except the fake-rescan branch,
        // which returns early. The gradient itself starts 900 ms later.
        animateGradient(LinearGradientView.ColorType.ORANGE, 2400);
    }

    /**
     * Resetting lastSize and lastProgress to 0 makes the first nonzero size or progress from the
     * new scan redraw the views.
     */
    private void startScan() {
        // 清除上次扫描时间
        CleanPrefs.clearLastScanTime(getApplicationContext());
        lastSize = 0;
        lastProgress = 0;
        prepareScanUi();

        // The returned task is kept because the timeout, cleaning, refreshList and the back dialog
        // all act on it.
        scanTask = ScanManager.getInstance().startScan(this, false, false);

        // 超时控制，如果超过20秒就强制结束
        RalsaNoApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanTask != null && state == ScanState.STATE_SCANNING) {
                    scanTask.cancel(true);
                }
            }
        }, 20000);
    }

    /**
     * Must run before onResume, which uses these views. listParams is the list's own LayoutParams
     * object, which the header animations change in place.
     */
    private void bindViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        cleanButton = (Button) findViewById(R.id.trash_clean_btn);
        cleanButton.setOnClickListener(this);
        wholeLayout = findViewById(R.id.whole_layout);
        wholeLayout.setBackgroundColor(getResources().getColor(
                R.color.common_background_blue));
        cleanLayout = (TrashCleanLayout) findViewById(R.id.trash_clean_layout);

        headerLayout = findViewById(R.id.trash_clean_header_layout);

        circleView = (TrashGreatCircleView) findViewById(R.id.trash_clean_view);
        circleView.setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.trash_scanning_content);
        headText = (TextView) findViewById(R.id.trash_scanning_head);

        expandableList = (ExpandableListView) findViewById(R.id.list);
        expandableList.setClickable(false);
        expandableList.setOnChildClickListener(this);
        expandableList.setOnGroupClickListener(this);
        expandableList.setFadingEdgeLength(0);
        listParams = (RelativeLayout.LayoutParams) expandableList
                .getLayoutParams();
        gradientView = (LinearGradientView) findViewById(R.id.gradient_view);
        // Starts at the size-0 color, and every animated color it produces is mirrored into
        // currentColor for the circle's inner fill.
        colorHelper = new ColorTheme(ColorTheme.getColor(context, 0, 3),
                new ColorTheme.OnColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                        currentColor = color;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The clean button is matched by reference and the back icon by id. Any other click,
        // including on the circle view, does nothing.
        if (v == cleanButton) {
            animateGradient(LinearGradientView.ColorType.BLUE, 2000);
            onActionClicked();
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Every gradient change is delayed 900 ms on the app-level handler, so it can still fire after
     * this page has finished.
     */
    private void animateGradient(final LinearGradientView.ColorType color, final long duration) {
        RalsaNoApp.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                gradientView.startGradient(color, duration);
            }
        }, 900);
    }

    /**
     * Walks a group recursively and considers only file nodes that are selected, not excluded and
     * not already in this call's path set. Each nested group starts with its own fresh set, and a
     * null group or array returns at once.
     */
    private void collectSelected(TrashGroup trashGroup, JSONArray pathArray) {
        if (trashGroup == null || pathArray == null) {
            return;
        }

        List<TrashNode> trashNodes = trashGroup.getChildren();
        Set<String> pathSet = new HashSet<String>();
        for (TrashNode trashNode : trashNodes) {
            if (trashNode instanceof TrashFileNode) {
                TrashFile trashFile = ((TrashFileNode) trashNode).file;
                if (!trashFile.selected) {
                    continue;
                }
                if (trashFile.excluded) {
                    continue;
                }
                if (pathSet.contains(trashFile.path)) {
                    continue;
                }
                pathSet.add(trashFile.path);
            } else if (trashNode instanceof TrashGroup) {
                collectSelected((TrashGroup) trashNode, pathArray);
            }
        }
    }

    /**
     * Acts only in two states. After a scan it starts cleaning the selected files; after a clean
     * it either shows the old scan result again or resets the circle.
     */
    public void onActionClicked() {
        if (state == ScanState.STATE_SCAN_FINISHED) {
            // The clean time is stamped before anything is cleaned, so it records the attempt.
            CleanPrefs.setLastCleanTime(System.currentTimeMillis());

            // 开始清理
            if (expandableList.getVisibility() == View.VISIBLE) {
                // 展开列表时先收缩后清理
                collapseList();
            }

            // For example, selected files of 3 MB and 512 KB give selectedSize 3.5 MB. That value
            // sizes the clean animation and is what gets added to the cleaned total.
            List<TrashFile> selectedFileList = adapter.getSelectedFiles();
            scannedSize = trashReport.getTotalSize();
            selectedSize = 0L;
            for (TrashFile trashFile : selectedFileList) {
                selectedSize += trashFile.size;
            }
            // The same selected list is passed to the task. The result is read right after to
            // decide whether anything is left behind.
            scanTask.clean(new ScanCallback() {
                @Override
                public void onFinished() {
                }
            }, selectedFileList);
            ScanResult scanResult = scanTask.getResult();
            hasResidual = !scanResult.isClean();
            // A result that is not clean stamps a residual time; otherwise the residual time is
            // reset to 0.
            if (hasResidual) {
                CleanPrefs.setResidualTime(context, System.currentTimeMillis());
            } else {
                CleanPrefs.setResidualTime(context, 0L);
            }
            JSONArray pathArray = new JSONArray();
            List<TrashGroup> groups = adapter.getGroups();
            for (TrashGroup trashGroup : groups) {
                // Log and system groups are not walked here.
                if (trashGroup instanceof LogGroup || trashGroup instanceof SystemGroup) {
                    continue;
                }
                collectSelected(trashGroup, pathArray);
            }
            startClean();

        } else if (state == ScanState.STATE_CLEAN_FINISHED) {
            // With nothing left behind, the circle resets and the earlier scan result is shown
            // again. Otherwise only the circle is reset.
            if (!hasResidual) {
                circleView.resetClean();
                colorHelper.setColor(ColorTheme.getColor(context, 0, 3));
                showScanFinished();
                return;
            } else {
                resetCircle();
            }
        }

        // Reached on every path except the early return above, including clicks in states that do
        // nothing else.
        StatsReporter.report("trash_cmk",
                "trash_cpbc");
    }

    private void resetCircle() {
        circleView.reset();
    }

    private void prepareScanUi() {
        // The state is set first so that progress callbacks arriving from here on are accepted.
        state = ScanState.STATE_SCANNING;
        cleanLayout.setIsScanFinished(false);
        colorHelper.setColor(ColorTheme.getColor(context, 0, 3));
        circleView.setProgressLength(0);
        circleView.startScan();
        cleanButton.setEnabled(false);
        cleanButton.setText(R.string.trash_scanning);
        cleanButton.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.VISIBLE);
        headText.setVisibility(View.VISIBLE);
    }

    private void showScanFinished() {
        state = ScanState.STATE_SCAN_FINISHED;
        cleanLayout.setIsScanFinished(true);
        contentText.setVisibility(View.GONE);
        headText.setVisibility(View.GONE);

        // 360 degrees draws the full circle. A null report is treated as 0 bytes everywhere below.
        circleView.setProgressLength(360);
        long trashSize = this.trashReport != null ? this.trashReport.getTotalSize() : 0L;
        updateSizeView(trashSize);
        cleanLayout.setTipsSize(trashSize);
        circleView.setTrashSize(trashSize);
        circleView.invalidate();
        String size = SizeFormatter.format(this.trashReport != null ? this.trashReport
                .getSelectedSize() : 0);
        // The button shows the selected size, while the circle and tips show the total.
        cleanButton.setText(this.getString(R.string.trash_clean_oneshot, size));
        cleanButton.setEnabled(true);

        expandableList.setClickable(true);

        if (dialog != null) {
            dialog.dismiss();
        }

        Iterator<Map.Entry<String, Integer>> it = groupIndex.entrySet()
                .iterator();

        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            String groupName = entry.getKey();
            int groupPosition = entry.getValue();

            // Cache and log groups start collapsed and all others start expanded. Group 0 is then
            // expanded in any case: with groups [CacheGroup, AppGroup], the cache group is
            // collapsed by the loop and then expanded again here.
            if (groupName.equals(CacheGroup.class.getSimpleName())
                    || groupName.equals(LogGroup.class.getSimpleName())) {
                expandableList.collapseGroup(groupPosition);
                continue;
            }

            expandableList.expandGroup(groupPosition);

        }
        if (!groupIndex.isEmpty()) {
            if (!expandableList.isGroupExpanded(0)) {
                expandableList.expandGroup(0);
            }
        }
        expandableList.setVisibility(View.VISIBLE);
        animateHeaderIn();
    }

    /**
     * Handles only what == 1, which shows a fake-rescan path. onFakeScanFinished removes any that
     * are still queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String s = (String) msg.obj;
                contentText.setText(getResources().getString(
                        R.string.trash_scanning_path, s));
            }
        }
    };

    /**
     * Rebuilds groupIndex before creating the adapter, so showScanFinished expands groups by their
     * current positions.
     */
    protected TrashAdapter buildAdapter(List<TrashGroup> groups) {
        groupIndex.clear();
        for (int i = 0; i < groups.size(); i++) {
            groupIndex.put(groups.get(i).getClass().getSimpleName(), i);
        }
        return new TrashAdapter(context, groups, this, this, expandableList);
    }

    /**
     * The trash size shown while cleaning is the selected size, not the total. circleListener then
     * receives onProgress and finally onCleanFinished.
     */
    private void startClean() {
        state = ScanState.STATE_CLEANING;
        cleanLayout.setIsCleaning(true);
        cleanButton.setEnabled(false);
        cleanButton.setText(R.string.trash_cleanning);
        circleView.setTrashSize(selectedSize);
        circleView.setCleanSpeed(2);
        circleView.startClean(circleListener);
    }

    /**
     * Reached from a scan with under 1 KB of trash, from the circle's clean-finished callback and
     * from the back dialog's OK. selectedSize stays 0 when no clean was started.
     */
    private void finishCleaning() {
        state = ScanState.STATE_CLEAN_FINISHED;
        cleanLayout.setIsCleaning(false);
        circleView.setProgressLength(360);
        circleView.postInvalidate();
        contentText.setVisibility(View.GONE);
        headText.setVisibility(View.GONE);
        if (dialog != null) {
            dialog.dismiss();
        }
        saveCleanedSize(this, selectedSize);
        openResultPage();
    }

    /**
     * Returns early outside scanning, then checks again on the UI thread because the state may
     * change before the runnable runs.
     */
    @Override
    public void onScanProgress(final String path, final int progress,
                               final long size) {
        if (state != ScanState.STATE_SCANNING) {
            return;
        }
        TrashCleanActivity.this
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state != ScanState.STATE_SCANNING) {
                            return;
                        }
                        if (!TextUtils.isEmpty(path)) {
                            contentText.setText(getResources().getString(
                                    R.string.trash_scanning_path, path));
                        }

                        if (progress != lastProgress) {
                            lastProgress = progress;
                            // Percent becomes degrees with integer math, so 25 gives 90 and 33
                            // gives 118.
                            circleView.setProgressLength(lastProgress * 360 / 100);
                        }

                        // only update the views when the trash size changed
                        if (size != lastSize) {
                            lastSize = size;
                            circleView.setTrashSize(size);
                            circleView.invalidate();
                            cleanLayout.setTipsSize(size);
                            updateSizeView(size);
                        }
                    }
                });
    }

    private void updateSizeView(long size) {
        // The target color depends on the trash size, and colorHelper animates to it.
        int color = ColorTheme.getColor(context, size, 3);
        colorHelper.animateTo(color);

    }

    /**
     * Leaves the view untouched when the blend fraction is outside 0..1 or the view is null.
     */
    private void tintView(View view, float start, int helperColor,
                          int toColor) {
        if (start > 1 || start < 0) {
            return;
        }
        if (view == null) {
            return;
        }
        int color = (Integer) colorEvaluator.evaluate(start, helperColor,
                toColor);
        view.setBackgroundColor(color);
    }

    /**
     * Builds the report on the calling thread. A null report leaves the UI unchanged, and only the
     * UI work is posted.
     */
    @Override
    public void onScanComplete() {
        trashReport = TrashReport.from(scanTask.getResult());
        if (trashReport == null) {
            return;
        }
        TrashCleanActivity.this
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = buildAdapter(trashReport.getGroups());
                        expandableList.setAdapter(adapter);
                        // Integer division means anything under 1024 bytes counts as empty. For
                        // example, 800 bytes gives 0, so the page finishes without showing the
                        // list.
                        if (trashReport.getTotalSize() / 1024 <= 0) {
                            finishCleaning();
                        } else {
                            StatsReporter.report(
                                    "trash_cmk",
                                    "trash_cps");
                            showScanFinished();
                        }
                    }
                });
    }

    /**
     * Callbacks from the circle view's fake-scan and clean animations.
     */
    AnimationCallback circleListener = new AnimationCallback() {
        @Override
        public void onCleanFinished() {
            // Skips a second finishing when the back dialog's OK already finished cleaning.
            if (state == ScanState.STATE_CLEAN_FINISHED)
                return;
            finishCleaning();
        }

        @Override
        public int getInnerColor() {
            return currentColor;
        }

        @Override
        public void onProgress(int left) {
            long trashSize = scannedSize;
            // left is the number of degrees still to sweep. For example, left 270 gives start
            // 0.25.
            float start = 1.0f - left / 360f;
            int helperColor = ColorTheme.getColor(context, trashSize, 1);
            int toColor = ColorTheme.getColor(context, trashSize, 3);
            // The page background blends from the level-1 color to the standard blue, and the
            // inner circle blends from the level-3 color to the inner-circle blue.
            tintView(wholeLayout, start, helperColor, getResources()
                    .getColor(R.color.common_background_blue));
            currentColor = (Integer) colorEvaluator.evaluate(start, toColor,
                    getResources().getColor(R.color.inner_circle_blue));
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFakeScanFinished() {
            // Ends a fake rescan as if something were left behind. It stops the queued path
            // messages, adds selectedSize (0 unless a clean was started) and opens the result
            // page.
            contentText.setVisibility(View.GONE);
            headText.setVisibility(View.GONE);
            messageHandler.removeMessages(1);
            if (dialog != null) {
                dialog.dismiss();
            }
            saveCleanedSize(context, selectedSize);
            hasResidual = true;
            openResultPage();
        }

    };

    /**
     * Slides the list up as the header animates. The clean button is disabled for the 500 ms run
     * and enabled again, with the layout marked as finished, when it ends.
     */
    void animateHeaderIn() {
        final int topMargin = listParams.topMargin;
        final int height = circleView.getHeight();

        Logger.debug("TrashCleanActivity",
                "init topMargin : " + listParams.topMargin);

        ViewAnimator.animate(headerLayout, 500, null, 0, 1f, 0.5f,
                new ViewAnimator.UpdateListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onUpdate(float start) {
                        // Each update moves the list up by (1 - value) times the circle height,
                        // but never above explansion_margin_top. For example, top margin 600,
                        // height 400 and value 0.75 give 500.
                        int margin = (int) ((1 - start) * height);
                        float calmargin = topMargin - margin;
                        float minMargin = getResources().getDimensionPixelSize(
                                R.dimen.explansion_margin_top);
                        if (calmargin <= minMargin) {
                            calmargin = minMargin;
                        }
                        listParams.topMargin = (int) calmargin;
                        expandableList.setLayoutParams(listParams);
                        cleanLayout.updateListParams(listParams, false);
                    }

                    @Override
                    public void onEnd() {
                    }
                }

        ).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cleanButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cleanButton.setEnabled(true);
                cleanLayout.setIsScanFinished(true);
            }
        });
    }

    /**
     * The starting value is 0 if the layout is already collapsed and 0.5 otherwise. The list's
     * current margin is saved so the downward slide starts from where the list is now.
     */
    private void collapseList() {
        cleanLayout.updateListParams(null, true);

        final float start = cleanLayout.isCollapsed() ? 0 : 0.5f;

        final int height = circleView.getHeight();
        if (expandableList.getVisibility() == View.VISIBLE) {
            savedTopMargin = listParams.topMargin;
        }
        ViewAnimator.animate(headerLayout, 500, null, 0, start, 1.0f,
                new ViewAnimator.UpdateListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onUpdate(float startp) {
                        if (expandableList.getVisibility() == View.VISIBLE) {
                            // The margin grows by (value - start) times the circle height and is
                            // capped at trash_clean_list_margintop. For example, saved 300, height
                            // 400, start 0.5 and value 1.0 give 500 when the cap allows it.
                            int margin = (int) ((startp - start) * height);
                            float calmargin = savedTopMargin + margin;
                            float maxMargin = getResources().getDimensionPixelSize(R.dimen.trash_clean_list_margintop);
                            if (calmargin >= maxMargin) {
                                calmargin = maxMargin;
                            }
                            listParams.topMargin = (int) calmargin;
                            expandableList.setLayoutParams(listParams);
                        }
                    }

                    @Override
                    public void onEnd() {
                    }
                }
        ).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the slide ends, the result is refreshed into a new adapter and the list is
                // hidden, with the button kept disabled.
                refreshList();
                cleanLayout.setIsShrink(false);
                expandableList.setVisibility(View.GONE);
                cleanButton.setEnabled(false);

            }

        });

    }

    /**
     * Re-reads the task's result after refreshing it. With no task or a null report, the current
     * adapter stays.
     */
    private void refreshList() {
        if (scanTask == null) {
            return;
        }
        ScanResult scanResult = scanTask.getResult();
        scanResult.refresh();
        trashReport = TrashReport.from(scanResult);
        if (trashReport == null) {
            return;
        }
        adapter = buildAdapter(trashReport.getGroups());
        expandableList.setAdapter(adapter);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView,
                                View view, int groupPosition, int childPosition, long id) {
        ChildViewHolder holder = (ChildViewHolder) view.getTag();

        // Toggles only visible checkboxes. Returning false leaves the list's default child
        // handling in place.
        if (holder.checkBox.getVisibility() == View.VISIBLE) {
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false, false);
            } else {
                holder.checkBox.setChecked(true, false);
            }
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView,
                                View view, int groupPosition, long id) {
        // Toggles the group itself and returns true to consume the click, so the list does not
        // toggle it a second time.
        if (expandableList.isGroupExpanded(groupPosition)) {
            expandableList.collapseGroup(groupPosition);
        } else {
            expandableList.expandGroup(groupPosition);
        }
        return true;
    }

    /**
     * Called back by the adapter when selections change, and ignored while scanning. The local
     * selectedSize shadows the field, so the field keeps its value.
     */
    @Override
    public void refreshCleanButton() {
        if (state != ScanState.STATE_SCANNING) {
            long trashSize = this.trashReport != null ? this.trashReport
                    .getTotalSize() : 0L;
            long selectedSize = this.trashReport != null ? this.trashReport
                    .getSelectedSize() : 0L;
            boolean clickable = selectedSize > 0;
            String size = SizeFormatter.format(selectedSize);
            cleanLayout.setTipsSize(trashSize);
            circleView.setTrashSize(trashSize);
            circleView.invalidate();
            cleanButton.setText(this.getString(R.string.trash_clean_oneshot,
                    size));
            cleanButton.setEnabled(clickable);
        }
    }

    @Override
    public String getPageName() {
        return "trash_clean";
    }

    @Override
    public void onTrashItemFound(TrashItem trashItem, long size) {

    }

    @Override
    public void onBackPressed() {
        // Exits at once unless scanning or cleaning. In those two states it asks for confirmation
        // first, reusing one dialog instance.
        boolean isScanning = (state == ScanState.STATE_SCANNING || state == ScanState.STATE_CLEANING);
        if (!isScanning) {
            exitPage();
            return;
        }
        if (dialog == null) {
            dialog = new ConfirmDialog(context);
        }
        String title = "";
        String msg = "";

        if (state == ScanState.STATE_CLEANING) {
            title = this.getString(R.string.trash_clean_stopped_dialog_title);
            msg = this.getString(R.string.trash_clean_stopped_dialog_content);
        } else if (state == ScanState.STATE_SCANNING) {
            title = this.getString(R.string.trash_scan_stopped_dialog_title);
            msg = this.getString(R.string.trash_scan_stopped_dialog_content);
        }
        dialog.setDialogTitle(title);
        dialog.setDialogMessage(msg);
        dialog.setOkButton(R.string.edit_app_ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // During cleaning, a speed of 360 and finishCleaning end the clean
                        // immediately. During scanning, only the task is cancelled and the state
                        // is left as it is.
                        if (state == ScanState.STATE_CLEANING) {
                            circleView.setCleanSpeed(360);
                            finishCleaning();
                        } else if (state == ScanState.STATE_SCANNING) {
                            if (scanTask != null) {
                                scanTask.cancel(true);
                            }
                        }
                    }
                });

        dialog.setCancelButton(R.string.common_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    /**
     * Keeps a running total: 10 MB already stored plus 3 MB gives 13 MB.
     */
    private void saveCleanedSize(Context context, long size) {
        long oldSize = CleanPrefs.getCleanedSize(context);
        long newSize = oldSize + size;
        CleanPrefs.setCleanedSize(context, newSize);
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (wholeLayout != null) {
            wholeLayout.setBackgroundDrawable(wholeLayout.getBackground());
        }
        // Re-reads the source for the new intent, and stamps the notification time when the value
        // is 1.
        fromSource = intent.getIntExtra("extra.from", 0);
        if (fromSource == 1) {
            // 发通知进来就记录下
            CleanPrefs.setNotificationTime(System.currentTimeMillis());
        }
    }

    /**
     * A changed result reruns the whole completion path, which rebuilds the adapter and may finish
     * the page when under 1 KB remains.
     */
    @Override
    public void onResultChanged() {
        onScanComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Passes the bytes cleaned and the source on to the result page, then finishes this screen.
     */
    private void openResultPage() {
        // finish current screen after switching to result page
        gradientView.setColorType(LinearGradientView.ColorType.BLUE);
        TrashCleanResultActivity.start(this, selectedSize, fromSource);
        finish();
    }

    private void exitPage() {
        finish();
    }
}

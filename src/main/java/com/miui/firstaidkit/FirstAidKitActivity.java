/*
 * Runs the scan on a single worker thread. The worker builds the checks, drops white-listed ones,
 * and scans each while updating volatile counters. When all are scanned, it copies them into the
 * synchronized models list. onScanFinished, which updateProgress also calls, rebuilds the danger
 * list from models. Both the click path and the result path restart the scan.
 */
package com.miui.firstaidkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.device.ScanWhiteList;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;
import com.miui.securityscan.model.ModelFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The first-aid kit: scans the first-aid checks on a worker thread, reporting each step (200) and
 * the end (201) through {@link FirstAidKitHandler}, then lists the checks found in danger with
 * the button that puts each right.
 */
public class FirstAidKitActivity extends BaseActivity {
    public Context context;
    private final FirstAidKitHandler handler = new FirstAidKitHandler(this);
    /**
     * With one thread, a rescan queues behind a running scan instead of overlapping it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written by the worker and read on the UI thread, so every access holds its lock.
     */
    private final List<AbsModel> models = new ArrayList<>();
    /**
     * Volatile because the worker writes these counters and onScanProgress reads them on another
     * thread; only the worker thread increments scannedCount.
     */
    private volatile int scannedCount;
    private volatile int totalCount;
    private TextView statusView;
    private LinearLayout resultContainer;
    private Button scanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(this);
        root.addView(statusView);
        resultContainer = new LinearLayout(this);
        resultContainer.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(resultContainer);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        scanButton = new Button(this);
        // handleClick tells this button apart from the per-check buttons by this id.
        scanButton.setId(R.id.firstaid_btn);
        scanButton.setText(R.string.first_aid_kit_rescan);
        scanButton.setOnClickListener(new FirstAidKitClickListener(this));
        root.addView(scanButton);
        setContentView(root);
        startScan();
    }

    /** Scans every check again on the worker thread. */
    private void startScan() {
        // Stays disabled until onScanFinished. This keeps a second scan from being queued and
        // makes updateProgress ignore download updates meanwhile.
        scanButton.setEnabled(false);
        resultContainer.removeAllViews();
        scannedCount = 0;
        totalCount = 0;
        // Shows 0 of 0 at once, before the worker has counted the checks.
        onScanProgress();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<AbsModel> scanned = ModelFactory.produceFirstAidKitGroupModel(context);
                // Checks on the white list are left out of the scan.
                List<String> whiteList = ScanWhiteList.getWhiteList();
                // Runs backwards so that removing by index does not shift the items still to be
                // checked.
                for (int i = scanned.size() - 1; i >= 0; i--) {
                    if (whiteList.contains(scanned.get(i).getItemKey())) {
                        scanned.remove(i);
                    }
                }
                // Set before the first step, so each progress message reports against the final
                // total.
                totalCount = scanned.size();
                for (AbsModel model : scanned) {
                    model.scan();
                    scannedCount++;
                    handler.sendEmptyMessage(200);
                }
                // Results are published only after every check is scanned, so onScanFinished never
                // sees a half-scanned list.
                synchronized (models) {
                    models.clear();
                    models.addAll(scanned);
                }
                handler.sendEmptyMessage(201);
            }
        });
    }

    public void onScanProgress() {
        statusView.setText(getString(R.string.first_aid_kit_scanning, scannedCount, totalCount));
    }

    /** Lists the checks in danger, each with its button; none in danger shows the all-clear. */
    public void onScanFinished() {
        resultContainer.removeAllViews();
        List<AbsModel> dangers = new ArrayList<>();
        synchronized (models) {
            for (AbsModel model : models) {
                // Only DANGER counts; any other state is left off the list.
                if (model.isSafe() == AbsModel.State.DANGER) {
                    dangers.add(model);
                }
            }
        }
        statusView.setText(dangers.isEmpty() ? getString(R.string.first_aid_kit_no_problem)
                : getString(R.string.first_aid_kit_problems_found, dangers.size()));
        for (AbsModel model : dangers) {
            TextView title = new TextView(this);
            title.setText(model.getTitle());
            resultContainer.addView(title);
            TextView summary = new TextView(this);
            summary.setText(model.getSummary());
            resultContainer.addView(summary);
            Button fix = new Button(this);
            fix.setText(model.getButtonTitle());
            // The tag carries the check to handleClick, which calls its optimize.
            fix.setTag(model);
            fix.setOnClickListener(new FirstAidKitClickListener(this));
            resultContainer.addView(fix);
        }
        scanButton.setEnabled(true);
    }

    /**
     * A download of an app shown on this screen moved on; the list is built again so its rows
     * show the current state.
     */
    public void updateProgress(Context ctx, String packageName, int current, int total) {
        // While a scan runs, the list is about to be rebuilt anyway.
        if (!scanButton.isEnabled()) {
            return;
        }
        onScanFinished();
    }

    /** The scan button scans again; a check's button puts that check right. */
    public static void handleClick(FirstAidKitActivity activity, View view) {
        if (view.getId() == R.id.firstaid_btn) {
            activity.startScan();
        } else if (view.getTag() instanceof AbsModel) {
            ((AbsModel) view.getTag()).optimize(activity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks open their fix screens for result 100; coming back scans again.
        if (requestCode == 100) {
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued progress and end messages, so none reach this finished activity.
        handler.removeCallbacksAndMessages(null);
        // Interrupts a running scan; the worker may still finish its current check.
        executor.shutdownNow();
    }
}

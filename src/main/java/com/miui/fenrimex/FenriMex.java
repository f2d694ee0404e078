/*
 * Runs a battery scan through BatteryRecordManager and lists the result. onCreate builds a
 * ListView and starts scan; of the scan callbacks, only onScanFinished acts, by calling
 * showResult. Tapping a row sets enteredAppManager and opens that package's system details page.
 * When onResume sees the flag, it clears it and scans again.
 */
package com.miui.fenrimex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.optimize.BatteryRecordManager;
import app.optimize.ScanCategory;
import app.scan.result.ScanItem;

/**
 * The power scan's result: apps that drew much power and apps that can save power, each opening
 * its app settings, where its battery use can be restricted.
 */
public class FenriMex extends Activity {
    /** Set when the user went on to the app manager; the list is scanned again on return. */
    public static boolean enteredAppManager;
    /**
     * Holds package names in the same order as the adapter rows, so a row position indexes its
     * package; rebuilt on every showResult.
     */
    private final List<String> packages = new ArrayList<>();
    private ArrayAdapter<CharSequence> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            enteredAppManager = true;
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packages.get(position), null)));
        });
        setContentView(list);
        scan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enteredAppManager) {
            enteredAppManager = false;
            scan();
        }
    }

    private void scan() {
        BatteryRecordManager.getInstance().startScan(this, new BatteryRecordManager.TaskListener() {
            @Override
            public void onItemScanned(ScanItem item) {
            }

            @Override
            public void onScanStarted() {
            }

            @Override
            public void onCategoryScanned(ScanCategory category, boolean finished) {
            }

            @Override
            public void onScanFinished() {
                showResult();
            }

            @Override
            public boolean isCancelled() {
                // The scan is told to stop once the activity is finishing.
                return isFinishing();
            }
        });
    }

    private void showResult() {
        PackageManager pm = getPackageManager();
        // Risk items come before savable apps, and a package in both lists appears twice.
        this.packages.clear();
        this.packages.addAll(BatteryRecordManager.getInstance().getRiskItems());
        this.packages.addAll(BatteryRecordManager.getInstance().getSavableApps());
        this.adapter.clear();
        for (String pkg : this.packages) {
            CharSequence label = pkg;
            try {
                // A package that can no longer be found keeps its raw name as the label.
                label = pm.getApplicationInfo(pkg, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // shown by package name
            }
            this.adapter.add(label);
        }
    }

    /**
     * Static entry for scheduled refreshes. It skips the scan if the activity is already
     * finishing.
     */
    static void runScheduledUpdate(FenriMex fenriMex) {
        if (!fenriMex.isFinishing()) {
            fenriMex.scan();
        }
    }
}

/*
 * Keeps one shared instance that holds the full sorted list and its total, the list on display,
 * and the adapter to update. Callers set the full data through the setters. handleMessageData then
 * either restores that data or queries the chosen range on a background executor and hands the
 * result back on the main thread. A sequence number drops results from ranges that have since been
 * replaced.
 */
package com.miui.fenrimex.batteryhistory;

import android.app.Activity;
import android.content.Context;
import android.os.BatteryUsageStats;
import android.os.BatteryUsageStatsQuery;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.miui.fenrimex.legacypowerrank.BatteryData;
import com.miui.fenrimex.legacypowerrank.BatteryStatsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.power.BackgroundExecutor;

/**
 * Orders the per-app battery use for the main screen, keeps the full and the displayed list, and
 * shows the use of a chosen time range when the history chart reports one.
 */
public class BatteryDataSorter {
    private static final BatteryDataSorter INSTANCE = new BatteryDataSorter();
    private PowerMainAdapter adapter;
    private List sortedData = new ArrayList();
    private List disposableData = new ArrayList();
    private List displayData = new ArrayList();
    private double totalPower;
    private double displayTotal;
    /**
     * Raised by each handleMessageData call; a background result is shown only if no later call
     * has come in.
     */
    private volatile int requestSeq;

    public static BatteryDataSorter getInstance() {
        return INSTANCE;
    }

    /** Larger use first. */
    public static int compareData(BatteryData data, BatteryData data2) {
        // Example: values 5 and 2 give Double.compare(2, 5) = -1, so 5 sorts first.
        return Double.compare(data2.getValue(), data.getValue());
    }

    public void setAdapter(PowerMainAdapter adapter) {
        this.adapter = adapter;
    }

    /** The apps that used power, larger use first; this app's own package is listed too. */
    public List sortBatteryData(List batteryData, Context context) {
        List<BatteryData> list = new ArrayList<>();
        if (batteryData != null) {
            for (Object o : batteryData) {
                BatteryData data = (BatteryData) o;
                // Zero or negative use is dropped, and a null input gives an empty list.
                if (data.getValue() > 0) {
                    list.add(data);
                }
            }
        }
        Collections.sort(list, new BatteryDataComparator());
        return list;
    }

    public double getTotalPower(List data) {
        // A plain sum of the values; null gives 0.
        double total = 0;
        if (data != null) {
            for (Object o : data) {
                total += ((BatteryData) o).getValue();
            }
        }
        return total;
    }

    public void setSortedData(List data) { this.sortedData = data; }
    public void setDisposableData(List data) { this.disposableData = data; }
    public void setTotalPower(double total) { this.totalPower = total; }
    public void setDisplayData(List data) { this.displayData = data; }
    public void setDisplayTotal(double total) { this.displayTotal = total; }

    /**
     * A range chosen on the chart (offsets back from range_current) shows the use within it;
     * no range brings back the full list.
     */
    public void handleMessageData(Activity activity, Bundle data) {
        if (data == null || activity == null) {
            return;
        }
        // Taken before the branch, so even a reset to the full list cancels a range query that is
        // still running.
        final int seq = ++this.requestSeq;
        long rangeStart = data.getLong("range_start", -1);
        if (rangeStart < 0) {
            this.displayData = this.sortedData;
            this.displayTotal = this.totalPower;
            post(this.sortedData, this.totalPower);
            return;
        }
        // Offsets count back from current. Example: current 10,000,000, range_start 3,600,000 and
        // no range_end give from 6,400,000 to 10,000,000. A negative end is clamped to 0.
        long rangeEnd = Math.max(0, data.getLong("range_end", 0));
        long current = data.getLong("range_current", System.currentTimeMillis());
        final Context context = activity.getApplicationContext();
        final long from = current - rangeStart;
        final long to = current - rangeEnd;
        BackgroundExecutor.execute(() -> {
            BatteryUsageStats stats = BatteryStatsHelper.query(
                    new BatteryUsageStatsQuery.Builder().aggregateSnapshots(from, to).build());
            // A failed query leaves the displayed list as it was.
            if (stats == null) {
                return;
            }
            List list = sortBatteryData(BatteryStatsHelper.toAppList(stats), context);
            double total = getTotalPower(list);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (seq != this.requestSeq) {
                    return;
                }
                this.displayData = list;
                this.displayTotal = total;
                post(list, total);
            });
        });
    }

    /**
     * Reads the adapter at call time; with none set, the update is dropped, though the display
     * fields were already set. The adapter call itself always runs as a separate main-thread
     * message.
     */
    private void post(final List list, final double total) {
        final PowerMainAdapter target = this.adapter;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.setBatteryData(list, total, false));
        }
    }
}

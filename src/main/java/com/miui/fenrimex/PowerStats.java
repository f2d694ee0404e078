/*
 * Carries a battery-use list and its total, fixed at construction, to
 * HistoryResultCallback.updateAdapter when run; the list is held by reference, so later changes to
 * it show through.
 */
package com.miui.fenrimex;

import com.miui.fenrimex.batteryhistory.PowerMainAdapter;

import java.util.List;

/** Hands a sorted battery-use list and its total to the main screen's adapter, on the main thread. */
public class PowerStats implements Runnable {
    private final PowerMainAdapter adapter;
    private final List list;
    private final double total;

    public PowerStats(PowerMainAdapter adapter, List list, double total) {
        this.adapter = adapter;
        this.list = list;
        this.total = total;
    }

    @Override
    public void run() {
        PowerSaveMainFragment.HistoryResultCallback.updateAdapter(adapter, list, total);
    }
}

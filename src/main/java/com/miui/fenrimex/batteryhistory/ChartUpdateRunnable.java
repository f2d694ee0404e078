/*
 * Captures a listener and its loaded data so the bar update can be posted to the main looper. run
 * passes both to DataListener.deliverData.
 */
package com.miui.fenrimex.batteryhistory;

public final class ChartUpdateRunnable implements Runnable {
    public final BatteryHistoryView.DataListener listener;
    public final BatteryHistoryLoader.ItemPickerItem data;

    public ChartUpdateRunnable(BatteryHistoryView.DataListener listener, BatteryHistoryLoader.ItemPickerItem data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void run() {
        BatteryHistoryView.DataListener.deliverData(listener, data);
    }
}

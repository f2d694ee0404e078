/*
 * Callback contract for receiving a loaded ItemPickerItem with two untyped lists.
 */
package com.miui.fenrimex.batteryhistory;

import java.util.List;

public interface HistoryLoadListener {
    void onHistoryLoaded(BatteryHistoryLoader.ItemPickerItem data, List extras, List entries);
}

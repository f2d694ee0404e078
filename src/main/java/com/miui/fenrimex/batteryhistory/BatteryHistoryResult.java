/*
 * Plain holder grouping a loader ItemPickerItem with two untyped lists.
 */
package com.miui.fenrimex.batteryhistory;

import java.util.List;

public class BatteryHistoryResult {
    BatteryHistoryLoader.ItemPickerItem stats;
    List extras;
    List entries;
}

/*
 * Plain holder with no logic; its three fields stay null until other code fills them.
 */
package com.miui.fenrimex.batteryhistory;

import java.util.List;

/** What the level chart draws: the loaded history, its thinned samples and the app list. */
public class HistoryData {
    public BatteryHistoryLoader.ItemPickerItem stats;
    public List historyList;
    public List<HistoryEntry> entries;
}

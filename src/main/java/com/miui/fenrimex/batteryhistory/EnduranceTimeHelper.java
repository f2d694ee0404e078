/*
 * Runs a default stats query on the calling thread and returns the platform's
 * battery-time-remaining estimate. A failed query and a negative estimate both give 0, so 0 stands
 * for unknown.
 */
package com.miui.fenrimex.batteryhistory;

import android.content.Context;
import android.os.BatteryUsageStats;
import android.os.BatteryUsageStatsQuery;

import com.miui.fenrimex.legacypowerrank.BatteryStatsHelper;

/** How long the battery lasts from now, in milliseconds, by the platform's estimate. */
public class EnduranceTimeHelper {
    public static long getEnduranceTime(Context context) {
        BatteryUsageStats stats = BatteryStatsHelper.query(new BatteryUsageStatsQuery.Builder().build());
        return stats == null ? 0 : Math.max(0, stats.getBatteryTimeRemainingMs());
    }
}

/*
 * Reads the platform's charge-time estimate with a default stats query on the calling thread and
 * packs it into a ChargeInfo. When the query gives no stats, callers get null rather than an
 * object holding 0.
 */
package com.miui.fenrimex.batteryhistory;

import android.os.BatteryUsageStats;
import android.os.BatteryUsageStatsQuery;

import com.miui.fenrimex.legacypowerrank.BatteryStatsHelper;

/** The charge as the platform's battery stats estimate it. */
public class BatteryHistoryHelper {
    public static class ChargeInfo {
        /** Milliseconds until the battery is full; 0 when no estimate is known. */
        public long remainingTime;
    }

    /** Null when the battery stats can't be read. */
    public static ChargeInfo getChargeInfo() {
        BatteryUsageStats stats = BatteryStatsHelper.query(new BatteryUsageStatsQuery.Builder().build());
        if (stats == null) {
            return null;
        }
        ChargeInfo info = new ChargeInfo();
        // Any negative value from the platform is clamped to 0, which matches the field's meaning
        // of no known estimate.
        info.remainingTime = Math.max(0, stats.getChargeTimeRemainingMs());
        return info;
    }
}

/*
 * Estimates time to full from the first and last of the given charge records, assuming the rate
 * between them holds for the remaining percent. It falls back to BatteryManager's estimate when
 * that is not possible.
 */
package com.miui.fenrimex.batteryhistory;

import android.content.Context;
import android.os.BatteryManager;

import java.util.List;

/** Works out the time to full from the samples of the present charge. */
public class ChargeTimeCalculator {
    public static class Result {
        /** Milliseconds until the battery is full. */
        public long chargeTime;
    }

    /**
     * The charge rate of the records (time per percent) gives the time for the rest; with too few
     * records the platform's own estimate is taken.
     */
    public static Result computeChargeTime(Context context, List records) {
        Result result = new Result();
        if (records != null && records.size() >= 2) {
            HistoryEntry first = (HistoryEntry) records.get(0);
            HistoryEntry last = (HistoryEntry) records.get(records.size() - 1);
            // For example, going from 40% at 0 ms to 60% at 1,200,000 ms gains 20 levels at 60,000
            // ms each; the 40 levels still left give 2,400,000 ms. The integer division truncates.
            int gained = last.level - first.level;
            // A flat or falling level gives no rate, so the code falls through to the platform
            // estimate.
            if (gained > 0) {
                long perLevel = (last.getTime() - first.getTime()) / gained;
                result.chargeTime = perLevel * Math.max(0, 100 - last.level);
                return result;
            }
        }
        // The platform returns a negative value when it has no estimate, which is clamped to 0.
        // The records must hold HistoryEntry objects because of the unchecked casts above.
        result.chargeTime = Math.max(0, context.getSystemService(BatteryManager.class).computeChargeTimeRemaining());
        return result;
    }
}

/*
 * Queries the battery usage stats through BatteryStatsHelper on each call, and builds a fresh
 * power profile whenever it falls back; nothing is cached.
 */
package power;

import android.os.BatteryUsageStats;
import android.os.BatteryUsageStatsQuery;

import com.miui.fenrimex.legacypowerrank.BatteryStatsHelper;
import com.miui.securitycenter.Application;

/** The phone's average current draw, for battery-life estimates. */
public class PowerProfile {
    /**
     * mA drawn on average since the last full charge, by the platform's battery stats; without
     * them, the power profile's idle draw with the screen on.
     */
    public static float getAverageDrain() {
        BatteryUsageStats stats = BatteryStatsHelper.query(new BatteryUsageStatsQuery.Builder().build());
        // A zero duration or zero consumed power takes the fallback, which also avoids dividing by
        // zero.
        if (stats != null && stats.getDischargeDurationMs() > 0 && stats.getConsumedPower() > 0) {
            // mAh times 3,600,000 divided by milliseconds gives mA. Example: 30 mAh over 3,600,000
            // ms (one hour) gives 30 mA.
            return (float) (stats.getConsumedPower() * 3600000d / stats.getDischargeDurationMs());
        }
        com.android.internal.os.PowerProfile profile = new com.android.internal.os.PowerProfile(Application.getInstance());
        return (float) (profile.getAveragePower("cpu.idle") + profile.getAveragePower("screen.on.display0"));
    }
}

/*
 * Opens PowerDetailActivity for one battery entry by packing its label, percentage share, icon,
 * uid and per-drain-type statistics into intent extras. The drain type selects two parallel
 * arrays: string resource ids that name each statistic, and the matching double values. Entry i of
 * "types" labels entry i of "values".
 */
package com.miui.fenrimex.legacypowerrank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.miui.securitycenter.R;

public abstract class PowerDetailLauncher {
    /**
     * percent is stored as a float in the bundle; PowerRankFragment passes value divided by total
     * times 100, so it is on a 0 to 100 style scale, not a fraction.
     */
    public static void startDetailActivity(Context context, BatteryData batteryData, double percent) {
        double[] values;
        int[] types;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", BatteryLabelHelper.getLabel(context, batteryData));
        bundle.putFloat("percent", (float) percent);
        bundle.putString("iconPackage", batteryData.getPackageName());
        bundle.putInt("iconId", BatteryLabelHelper.getIconId(batteryData));
        // A negative uid is not written at all, so the "uid" key is present only for entries that
        // have one.
        if (batteryData.getUid() >= 0) {
            bundle.putInt("uid", batteryData.getUid());
        }
        int drainType = batteryData.drainType;
        bundle.putInt("drainType", drainType);
        // Each branch must keep types and values the same length and in the same order. Drain
        // types 1, 6, 3 and 4 get their own lists; any other type, including the synthetic row of
        // type 10, shows only usage time.
        if (drainType == 1) {
            types = new int[]{R.string.power_usage_time, R.string.power_signal_percent};
            values = new double[]{batteryData.usageTime, batteryData.noCoveragePercent};
        } else if (drainType == 6) {
            types = new int[]{R.string.power_cpu_time, R.string.power_cpu_time_foreground, R.string.power_wake_lock_time, R.string.power_gps_time, R.string.power_wifi_running_time, R.string.power_mobile_bytes_tx, R.string.power_mobile_bytes_rx, R.string.power_wifi_bytes_tx, R.string.power_wifi_bytes_rx};
            values = new double[]{batteryData.cpuTime, batteryData.cpuFgTime, batteryData.wakeLockTime, batteryData.gpsTime, batteryData.wifiRunningTime, batteryData.mobileTxBytes, batteryData.mobileRxBytes, 0.0d, 0.0d};
        } else if (drainType == 3) {
            types = new int[]{R.string.power_wifi_running_time, R.string.power_cpu_time, R.string.power_cpu_time_foreground, R.string.power_wake_lock_time, R.string.power_mobile_bytes_tx, R.string.power_mobile_bytes_rx};
            values = new double[]{batteryData.usageTime, batteryData.cpuTime, batteryData.cpuFgTime, batteryData.wakeLockTime, batteryData.mobileTxBytes, batteryData.mobileRxBytes};
        } else if (drainType == 4) {
            types = new int[]{R.string.power_usage_time, R.string.power_cpu_time, R.string.power_cpu_time_foreground, R.string.power_wake_lock_time, R.string.power_mobile_bytes_tx, R.string.power_mobile_bytes_rx};
            values = new double[]{batteryData.usageTime, batteryData.cpuTime, batteryData.cpuFgTime, batteryData.wakeLockTime, batteryData.mobileTxBytes, batteryData.mobileRxBytes};
        } else {
            types = new int[]{R.string.power_usage_time};
            values = new double[]{batteryData.usageTime};
        }
        bundle.putIntArray("types", types);
        bundle.putDoubleArray("values", values);
        intent.putExtras(bundle);
        // setClass makes the intent explicit, so it goes straight to PowerDetailActivity without
        // intent resolution.
        intent.setClass(context, PowerDetailActivity.class);
        context.startActivity(intent);
    }
}

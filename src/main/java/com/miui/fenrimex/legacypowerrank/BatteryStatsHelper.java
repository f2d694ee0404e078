/*
 * Reads battery usage through BatteryStatsManager and keeps the last result in static lists
 * guarded by the class lock. refreshBatteryStats queries, and apply rebuilds two lists: the app
 * list from the uid consumers, and the hardware list from chosen device power components, summing
 * hardware power as it goes. The getters hand out new lists, so callers may reorder them without
 * touching the stored ones. The desktop-package methods only pass DesktopWhitelist through.
 */
package com.miui.fenrimex.legacypowerrank;

import android.os.AggregateBatteryConsumer;
import android.os.BatteryConsumer;
import android.os.BatteryStatsManager;
import android.os.BatteryUsageStats;
import android.os.BatteryUsageStatsQuery;
import android.os.Process;
import android.os.UidBatteryConsumer;
import android.util.Log;

import com.miui.fenrimex.DesktopWhitelist;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Battery use since the last full charge, read from the platform's BatteryStatsManager: one
 * BatteryData per app uid and one per hardware part. Holds the last reading until the next
 * refresh; without access to the battery stats the lists stay empty.
 */
public class BatteryStatsHelper {
    private static final String TAG = "BatteryStatsHelper";
    /**
     * Both lists and both totals change only inside synchronized apply, so the synchronized
     * getters see one whole reading, never a half-built one.
     */
    private static final List<BatteryData> sSoftware = new ArrayList<>();
    private static final List<BatteryData> sHardware = new ArrayList<>();
    private static double sTotalPower;
    private static double sHardwarePower;

    public static synchronized void refreshBatteryStats() {
        // A failed query returns null and leaves the previous reading in place.
        BatteryUsageStats stats = query(new BatteryUsageStatsQuery.Builder().build());
        if (stats != null) {
            apply(stats);
        }
    }

    /** Usage stats for the query, or null where the battery stats can't be read. */
    public static BatteryUsageStats query(BatteryUsageStatsQuery query) {
        try {
            BatteryStatsManager manager = Application.getInstance().getSystemService(BatteryStatsManager.class);
            // Any exception from the service lookup or the query is logged and turned into null,
            // the same as a missing service.
            return manager == null ? null : manager.getBatteryUsageStats(query);
        } catch (Exception e) {
            Log.w(TAG, "battery stats unavailable: " + e);
            return null;
        }
    }

    public static synchronized void apply(BatteryUsageStats stats) {
        // Lists are cleared first, so each apply replaces the last reading rather than adding to
        // it.
        sSoftware.clear();
        sHardware.clear();
        sSoftware.addAll(toAppList(stats));
        AggregateBatteryConsumer device = stats.getAggregateBatteryConsumer(BatteryUsageStats.AGGREGATE_BATTERY_CONSUMER_SCOPE_DEVICE);
        // Reset before the addHardware calls, which add each positive component to it.
        sHardwarePower = 0;
        addHardware(device, BatteryConsumer.POWER_COMPONENT_SCREEN, BatteryData.TYPE_SCREEN);
        addHardware(device, BatteryConsumer.POWER_COMPONENT_MOBILE_RADIO, BatteryData.TYPE_CELL);
        addHardware(device, BatteryConsumer.POWER_COMPONENT_WIFI, BatteryData.TYPE_WIFI);
        addHardware(device, BatteryConsumer.POWER_COMPONENT_BLUETOOTH, BatteryData.TYPE_BLUETOOTH);
        // Idle drain is listed as TYPE_OTHER, so it gets the 'other' label and icon.
        addHardware(device, BatteryConsumer.POWER_COMPONENT_IDLE, BatteryData.TYPE_OTHER);
        // Taken from the stats as a whole, not summed from the two lists.
        sTotalPower = stats.getConsumedPower();
    }

    /** One entry per app uid, with the power and times the platform counted for it. */
    public static List<BatteryData> toAppList(BatteryUsageStats stats) {
        List<BatteryData> list = new ArrayList<>();
        for (UidBatteryConsumer consumer : stats.getUidBatteryConsumers()) {
            // Uids with no drawn power and isolated process uids are left out.
            if (consumer.getConsumedPower() <= 0 || Process.isIsolated(consumer.getUid())) {
                continue;
            }
            BatteryData data = new BatteryData();
            data.drainType = BatteryData.TYPE_APP;
            data.uid = consumer.getUid();
            // A uid shared by several packages is shown under the package with the highest drain.
            data.defaultPackageName = consumer.getPackageWithHighestDrain();
            data.value = consumer.getConsumedPower();
            data.usageTime = consumer.getTimeInStateMs(UidBatteryConsumer.STATE_FOREGROUND);
            data.cpuTime = consumer.getUsageDurationMillis(BatteryConsumer.POWER_COMPONENT_CPU);
            // Foreground CPU time is not read separately; it reuses the foreground state time.
            data.cpuFgTime = data.usageTime;
            data.wakeLockTime = consumer.getUsageDurationMillis(BatteryConsumer.POWER_COMPONENT_WAKELOCK);
            data.gpsTime = consumer.getUsageDurationMillis(BatteryConsumer.POWER_COMPONENT_GNSS);
            data.wifiRunningTime = consumer.getUsageDurationMillis(BatteryConsumer.POWER_COMPONENT_WIFI);
            list.add(data);
        }
        return list;
    }

    private static void addHardware(AggregateBatteryConsumer device, int component, int drainType) {
        double power = device.getConsumedPower(component);
        // Components with no power are not listed and add nothing to sHardwarePower.
        if (power <= 0) {
            return;
        }
        BatteryData data = new BatteryData();
        data.drainType = drainType;
        data.value = power;
        data.usageTime = device.getUsageDurationMillis(component);
        sHardware.add(data);
        sHardwarePower += power;
    }

    public static synchronized List<BatteryData> getSoftwareList() {
        // Copies the list under the lock; the BatteryData objects themselves are shared with the
        // stored list.
        return new ArrayList<>(sSoftware);
    }

    public static synchronized List<BatteryData> getHardwareUsageList() {
        return new ArrayList<>(sHardware);
    }

    public static synchronized List<BatteryData> getBatteryDataList() {
        // Apps come first, then hardware, each in the order apply built them.
        List<BatteryData> all = new ArrayList<>(sSoftware);
        all.addAll(sHardware);
        return all;
    }

    public static synchronized double getTotalPower() {
        return sTotalPower;
    }

    public static synchronized double getHardwarePower() {
        return sHardwarePower;
    }

    public static boolean isDesktopFilterEnabled() {
        // A null set reads as the filter being off.
        return DesktopWhitelist.desktopPackages != null;
    }

    public static HashSet<String> getDesktopPackages() {
        return DesktopWhitelist.desktopPackages;
    }
}

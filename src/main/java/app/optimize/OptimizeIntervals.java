/*
 * Computes how long to wait before reminding about an optimize item. Each item type maps to a base
 * interval in milliseconds, and two types multiply that interval by the number of entries in the
 * item's data. The result then goes through the percentage step at the end of
 * getRemindIntervalMillis.
 */
package app.optimize;

import battery.health.BatteryUtils;

import android.content.Context;

import java.util.List;

public abstract class OptimizeIntervals {
    /**
     * Base intervals are in milliseconds; for example, 180000 is three minutes and 5400000 is
     * ninety minutes.
     */
    private static long killAppInterval = 180000;
    private static long cleanMemoryInterval = 600000;
    private static long disableGpsInterval = 1200000;
    private static long screenBrightnessInterval = 900000;
    private static long autoStartInterval = 120000;
    private static long disable5gInterval = 1800000;
    private static long autoBrightnessInterval = 1200000;
    private static long hapticInterval = 600000;
    private static long wakeupNotificationInterval = 360000;
    private static long screenLockInterval = 1200000;
    private static long bluetoothInterval = 300000;
    private static long darkModeInterval = 5400000;
    private static long aodInterval = 1080000;
    private static long lowFpsInterval = 5400000;
    private static long lowResolutionInterval = 960000;
    private static long wlanInterval = 900000;

    public static int getItemCount(OptimizeItem optimizeItem) {
        int count;
        Object data = optimizeItem.data;
        // Data that is null or not a List counts as a single entry. An empty List counts as zero,
        // which makes a per-entry interval zero and so ends at the minimum.
        if (data == null || !(data instanceof List)) {
            count = 1;
        } else {
            count = ((List) data).size();
        }
        return count;
    }

    public static long getRemindIntervalMillis(Context context, OptimizeItem optimizeItem) {
        long interval;
        int type = optimizeItem.type;
        long result;
        switch (type) {
            case 1:
                // Scales per entry: four entries give 180000 * 4 = 720000 ms before the percentage
                // is applied.
                interval = killAppInterval * ((long) getItemCount(optimizeItem));
                break;
            case 2:
            case 5:
            case 18:
            default:
                // Types 2, 5, 18 and any unlisted type get a zero base, so their result is always
                // the 60000 ms minimum.
                interval = 0;
                break;
            case 3:
                interval = screenBrightnessInterval;
                break;
            case 4:
                interval = autoStartInterval * ((long) getItemCount(optimizeItem));
                break;
            case 6:
                interval = autoBrightnessInterval;
                break;
            case 7:
                interval = hapticInterval;
                break;
            case 8:
                interval = disableGpsInterval;
                break;
            case 9:
                interval = disable5gInterval;
                break;
            case 10:
                interval = wakeupNotificationInterval;
                break;
            case 11:
                interval = screenLockInterval;
                break;
            case 12:
                interval = bluetoothInterval;
                break;
            case 13:
                interval = darkModeInterval;
                break;
            case 14:
                interval = aodInterval;
                break;
            case 15:
                interval = lowFpsInterval;
                break;
            case 16:
                interval = lowResolutionInterval;
                break;
            case 17:
                interval = cleanMemoryInterval;
                break;
            case 19:
                interval = wlanInterval;
                break;
        }
        // Scale by a percentage, but never below one minute
        long scaled = (interval * ((long) BatteryUtils.getIntervalPercent(context))) / 100;
        // For example, 720000 at 50 percent gives 360000, which is kept, while 120000 at 25
        // percent gives 30000, which becomes 60000. Multiplying before dividing keeps small
        // percentages from truncating to zero.
        if (scaled >= 60000) {
            result = scaled;
        } else {
            result = 60000;
        }
        return result;
    }
}

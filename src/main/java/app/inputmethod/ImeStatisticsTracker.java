/*
 * Decides whether a full interval has passed since the last usage report and, if so, sends the
 * stored use count and time with input method info, then starts a new period and clears the
 * record. Tracking is skipped on international builds, on older UI versions and below Android N.
 */
package app.inputmethod;

import android.content.Context;
import android.util.Log;

import app.common.DeviceFeatureUtils;
import miui.os.Build;

public abstract class ImeStatisticsTracker {

    /**
     * 85800000 ms is 23 hours 50 minutes.
     */
    private static long TRACK_INTERVAL_MS = 85800000;

    public static boolean isTrackTimeReached(Context context) {
        ImeUsageRecord record = ImeUsageRecord.getInstance(context);
        long pre = record.getPreTrackTime();
        // The first call only stamps the start of the period and returns false, so the earliest
        // report comes one full interval later.
        if (pre == 0) {
            record.setPreTrackTime(System.currentTimeMillis());
            return false;
        }
        return System.currentTimeMillis() - pre > TRACK_INTERVAL_MS;
    }

    public static boolean isTrackSupported() {
        return !Build.IS_INTERNATIONAL_BUILD
                && DeviceFeatureUtils.isMiuiUiVersionAtLeast9()
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

    public static void track(Context context) {
        if (!isTrackSupported()) return;
        if (!isTrackTimeReached(context)) {
            Log.i("ImeStatistics", "Do not track because current time is not right");
            return;
        }
        ImeUsageRecord record = ImeUsageRecord.getInstance(context);
        ImeUsageReporter.reportUsage(
                context, record.getUsedCount(), record.getUsedTime(), ImeHelper.getImeInfo(context));
        record.setPreTrackTime(System.currentTimeMillis());
        record.reset();
    }
}

/*
 * Loads optimization tuning values from cloud configuration into local settings: a memory
 * threshold chosen by the device's memory class, the default checked state of third-party and
 * system items, and a dialog show period. loadPointValue is the entry point; it sets the threshold
 * and then calls the item-default and dialog-period helpers in that order. Each step logs its
 * failure instead of throwing, and the two item defaults sit in separate try blocks so one failing
 * does not skip the other.
 */
package optimize.pelvibex;

import settings.CleanReminderSettings;

import android.content.Context;
import android.util.Log;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.utils.CloudDataUtils;
import com.miui.common.utils.MemoryUtils;

import app.settings.ScoreThresholdProvider;

public abstract class OptimizePelviBex {

    public static void loadPointValue(Context context) {
        try {
            // Multiplying by 1048576L does the arithmetic in long, so 1024 MB becomes 1073741824
            // bytes and 500 MB becomes 524288000 bytes without int overflow.
            boolean largeMemory = MemoryUtils.isLargeMemoryDevice();
            // Cloud value is in megabytes
            ScoreThresholdProvider.setMemoryThreshold((largeMemory ?
                    CloudDataUtils.readCloudInt(context, "OptimizeSettings",
                            "HighMemoryValue", 1024)
                    :  CloudDataUtils.readCloudInt(context, "OptimizeSettings",
                            "LowMemoryValue", 500)) * 1048576L);
            // Both helpers share the threshold's try block, so they run only if the threshold step
            // did not throw.
            loadItemDefaults(context);
            loadDialogPeriod(context);
        } catch (Exception e) {
            android.util.Log.e("OMPelviBexHelper", "load optimizemanage point value failed", e);
        }
    }

    private static void loadItemDefaults(Context context) {
        try {
            CleanReminderSettings.setThirdItemDefaultChecked(CloudDataUtils.readCloudBoolean(context, "OptimizeSettings",
                    "ThirdItemDefaultChecked", true));
        } catch (Exception e) {
            Log.e("OMPelviBexHelper", "load optimizemanage third item default failed", e);
        }
        // A separate try means the system default still loads even if the third item read failed.
        try {
            CleanReminderSettings.setSystemItemDefaultChecked(CloudDataUtils.readCloudBoolean(context, "OptimizeSettings",
                    "SystemItemDefaultChecked", true));
            } catch (Exception e) {
            Log.e("OMPelviBexHelper", "load optimizemanage system item default failed", e);
        }
    }

    private static void loadDialogPeriod(Context context) {
        // Refresh at most once every three days (259200000 ms)
        if (CleanReminderSettings.getDialogPeriodUpdateTime().
                compareTo(AppManageUtils.getDateBefore(259200000L)) <= 0) {
            try {
                int showPeriod = CloudDataUtils.readCloudInt(context, "OptimizeSettings",
                        "DialogShowPeriod", 15);
                CleanReminderSettings.setDialogShowPeriod(showPeriod);
                // The time is saved only after the period was read and stored, so a failed read
                // leaves the old time and retries on the next call, while a success waits another
                // three days.
                CleanReminderSettings.setDialogPeriodUpdateTime(
                        AppManageUtils.getDateBefore(0L));
            } catch (Exception e) {
                Log.e("OMPelviBexHelper", "load optimize resultpage show dialog period failed", e);
            }
        }
    }
}

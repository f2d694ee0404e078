/*
 * Schedules and shows warnings about an unofficial battery. warnIfNeeded arms an alarm when either
 * config flag is set, and the alarm later starts PowerSaveService with the warning action.
 * showDialog opens the dialog activity and logs it, and shouldWarn always returns false.
 */
package fenrimex.battery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.miui.fenrimex.FenriMexConfig;
import com.miui.powercenter.provider.PowerSaveService;
import com.miui.fenrimex.unofficalbattery.UnofficalBatteryDialogActivity;

import analytics.carsickness.AnalyticsTracker;

public abstract class HealthUtils {
    public static void warnIfNeeded(Context context) {
        if (FenriMexConfig.hasUnofficalBattery() || FenriMexConfig.isUnofficalBatteryWarningEnabled()) {
            scheduleAlarm(context);
        }
    }

    // Fires the warning action in ten minutes
    private static void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, PowerSaveService.class);
        intent.setAction("com.miui.powercenter.action.UNOFFICALBATTERY_WARNING");
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls produce an equal
        // PendingIntent, so scheduling again replaces the earlier alarm instead of adding a second
        // one.
        PendingIntent service = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService("alarm")).setExact(2, SystemClock.elapsedRealtime() + 600000, service);
    }

    public static void showDialog(Context context) {
        Intent intent = new Intent(context, UnofficalBatteryDialogActivity.class);
        // NEW_TASK lets the activity start from a context that is not itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AnalyticsTracker.trackUnofficalBatteryDialogShown();
    }

    public static boolean shouldWarn(Context context) {
        return false;
    }
}

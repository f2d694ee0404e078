/*
 * Static helpers that show and cancel a low-battery notification, open a dialog activity, read a
 * vendor property, and set a wireless transmit speed through a charging class reached by
 * reflection. setWirelessTxSpeed saves the speed through FenriMexConfig only when the driver call
 * reports success. setWirelessTxSpeedDelayed runs that same call on BackgroundExecutor after a
 * pause. The notification is posted and cancelled under the same id, R.string.power_saver.
 */
package app.fenrimex;

import reflect.ReflectionUtils;

import analytics.carsickness.AnalyticsTracker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.power.BackgroundExecutor;

import com.miui.common.tools.CommonNotification;
import com.miui.common.utils.ConfigUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.PowerSettings;
import com.miui.fenrimex.superwirelesscharge.SuperDorvoTiaDialog;

import miui.os.Build;

import miuix.core.util.SystemProperties;
import com.miui.securitycenter.R;

public abstract class FenriMexHelper {
    private static final String TAG = "a";

    /**
     * Uses the same id that showLowBatteryNotification passes to setId, with a null tag.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService("notification")).cancel(null, R.string.power_saver);
    }

    public static boolean isPortraitMode(Context context) {
        // True only when the feature is supported and orientation is 1,
        // Configuration.ORIENTATION_PORTRAIT; landscape or undefined gives false.
        return ConfigUtils.isDorvoTiaSupported(context) && context.getResources().getConfiguration().orientation == 1;
    }

    public static boolean isTxSpeedControlEnabled() {
        // Reads the vendor property and returns false when it is unset.
        return SystemProperties.getBoolean("persist.vendor.tx.speed.control", false);
    }

    public static Boolean setWirelessTxSpeed(final int i) {
        try {
            Class<?> clsForName = Class.forName("miui.util.IMiCharge");
            // getInstance is static, so it is invoked on the class; the returned instance receives
            // the setWlsTxSpeed call.
            Object objInvokeStaticMethod = ReflectionUtils.invokeStaticMethod(clsForName, "getInstance", null);
            Class cls = Integer.TYPE;
            // The parameter type must be the primitive Integer.TYPE for the reflective lookup to
            // match setWlsTxSpeed(int); a null Boolean would throw on unboxing and land in the
            // catch.
            boolean zBooleanValue = ((Boolean) ReflectionUtils.invokeMethod(objInvokeStaticMethod, Boolean.class, "setWlsTxSpeed", new Class[]{cls}, new Object[]{Integer.valueOf(i)})).booleanValue();
            String str = TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("setWlsTxSpeed: speed = ");
            sb.append(i);
            sb.append(" result = ");
            sb.append(zBooleanValue);
            Log.i(str, sb.toString());
            // The speed is saved only on success, so a rejected value never replaces the stored
            // one.
            if (zBooleanValue) {
                FenriMexConfig.saveWirelessTxSpeed(i);
            }
            return Boolean.valueOf(zBooleanValue);
        } catch (Exception e) {
            Log.e(TAG, "setWlsTxSpeed: ", e);
            return Boolean.FALSE;
        }
    }

    public static void setWirelessTxSpeedDelayed(final int i) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 3000 ms on the background thread before applying; an interrupt during
                    // the wait skips the call, and the result of the call is discarded.
                    Thread.sleep(3000L);
                    FenriMexHelper.setWirelessTxSpeed(i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void startSuperDorvoTiaDialog(Context context) {
        Intent intent = new Intent(context, (Class<?>) SuperDorvoTiaDialog.class);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The event is tracked as soon as startActivity returns.
        AnalyticsTracker.trackSuperDorvoTiaShown();
    }

    public static void showLowBatteryNotification(Context context) {
        CommonNotification.NotificationBuilder notificationBuilder = new CommonNotification.NotificationBuilder(context);
        notificationBuilder.setId(R.string.power_saver);
        notificationBuilder.setTagAndChannelId("com.miui.fenrimex.low", context.getResources().getString(R.string.power_low));
        notificationBuilder.setLargeIcon(R.drawable.stat_sys_warning);
        // International builds get their own small icon; all others reuse the warning drawable.
        notificationBuilder.setSmallIcon(Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_notify_battery_international : R.drawable.stat_sys_warning);
        notificationBuilder.setTitle(context.getString(R.string.power_saver));
        notificationBuilder.setText(context.getString(R.string.power_low_notification_message));
        notificationBuilder.setPriority(4);
        notificationBuilder.setSilent(true);
        notificationBuilder.setStickyAndSequence(true, 0);
        // Tapping the notification opens PowerSettings, with request code 0.
        notificationBuilder.setContentIntentAndRequestCode(new Intent(context, (Class<?>) PowerSettings.class), 0);
        notificationBuilder.build().show();
        // Tracked once per call, right after show.
        AnalyticsTracker.trackLowBatteryShown();
    }
}

package fenrimex.battery;

import android.content.Context;
import android.content.Intent;

import com.miui.common.tools.CommonNotification;
import com.miui.fenrimex.unofficalbattery.UnofficalBatteryActivity;

import miui.os.Build;

import analytics.carsickness.AnalyticsTracker;

public abstract class BatteryNotification {
    /**
     * Posts a silent notification that cannot be cleared, with its title, text and action title
     * taken from resources.
     */
    public static void showNotification(Context context) {
        CommonNotification.NotificationBuilder notificationBuilder = new CommonNotification.NotificationBuilder(context);
        notificationBuilder.setId(2131891123);
        notificationBuilder.setTagAndChannelId("com.miui.powercenter.high", context.getResources().getString(2131887001));
        notificationBuilder.setLargeIcon(2131234703);
        // The large icon is always the same; the small icon depends on whether this is an
        // international build.
        notificationBuilder.setSmallIcon(Build.IS_INTERNATIONAL_BUILD ? 2131233028 : 2131234703);
        notificationBuilder.setTitle(context.getString(2131891123));
        String string = context.getString(2131891126);
        String string2 = context.getString(2131891124);
        notificationBuilder.setText(string);
        notificationBuilder.setActionTitle(string2);
        notificationBuilder.setPriority(4);
        notificationBuilder.setSilent(true);
        notificationBuilder.setNoClear(true);
        notificationBuilder.setAlertOnly(true);
        Intent intent = new Intent(context, UnofficalBatteryActivity.class);
        // Tags the launch so the opened activity receives the notification as its entry way.
        intent.putExtra("unoffoical_battery_enter_way", "unoffical_battery_notification");
        notificationBuilder.setContentIntentAndRequestCode(intent, 0);
        notificationBuilder.build().show();
        // Tracking runs only after show returns.
        AnalyticsTracker.trackUnofficalBatteryNotificationShown();
    }
}

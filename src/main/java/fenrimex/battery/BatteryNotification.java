/*
 * Builds and posts a silent notification that cannot be cleared and opens UnofficalBatteryActivity
 * when tapped, then records in analytics that it was shown. All text and icons come from
 * resources. The tap intent carries an extra that names the notification as the entry point.
 */
package fenrimex.battery;

import android.content.Context;
import android.content.Intent;

import com.miui.common.tools.CommonNotification;
import com.miui.fenrimex.unofficalbattery.UnofficalBatteryActivity;

import miui.os.Build;

import analytics.carsickness.AnalyticsTracker;
import com.miui.securitycenter.R;

public abstract class BatteryNotification {
    public static void showNotification(Context context) {
        CommonNotification.NotificationBuilder notificationBuilder = new CommonNotification.NotificationBuilder(context);
        // The same string resource serves as the notification id and as the title.
        notificationBuilder.setId(R.string.battery_notification_notification_builder_id);
        notificationBuilder.setTagAndChannelId("com.miui.powercenter.high", context.getResources().getString(R.string.battery_notification_notification_builder_tag_and_channel_id));
        notificationBuilder.setLargeIcon(R.drawable.battery_notification_notification_large_icon);
        // International builds use a separate small icon; other builds reuse the large icon as the
        // small one.
        notificationBuilder.setSmallIcon(Build.IS_INTERNATIONAL_BUILD ? R.drawable.scan_notifier_problem_notification_small_icon : R.drawable.battery_notification_notification_large_icon);
        notificationBuilder.setTitle(context.getString(R.string.battery_notification_notification_builder_id));
        String string = context.getString(R.string.battery_notification_notification);
        String string2 = context.getString(R.string.unoffical_battery_dialog_dialog_text);
        notificationBuilder.setText(string);
        notificationBuilder.setActionTitle(string2);
        notificationBuilder.setPriority(4);
        notificationBuilder.setSilent(true);
        notificationBuilder.setNoClear(true);
        notificationBuilder.setAlertOnly(true);
        Intent intent = new Intent(context, UnofficalBatteryActivity.class);
        // The extra key and value are spelled exactly as shown, and anything reading them must use
        // the same spelling.
        intent.putExtra("unoffoical_battery_enter_way", "unoffical_battery_notification");
        notificationBuilder.setContentIntentAndRequestCode(intent, 0);
        notificationBuilder.build().show();
        // Tracking runs only after show returns, so nothing is recorded if building or showing
        // throws.
        AnalyticsTracker.trackUnofficalBatteryNotificationShown();
    }
}

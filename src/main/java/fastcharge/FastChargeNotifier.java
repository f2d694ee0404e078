/*
 * Posts and removes the high-priority fast-charge prompt. Each show method builds two pending
 * intents, one opening the charge feature screen with an entry-way extra and one sending a turn-on
 * or turn-off action with the plug type to the power-save service. Both post under one shared ID,
 * so the exit prompt replaces the enter prompt and cancelNotification removes whichever is
 * showing. The action strings match those FeatureUtils.onNotificationClicked handles.
 */
package fastcharge;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import analytics.carsickness.AnalyticsTracker;
import app.display.NotificationBuilders;
import app.power.ChargeSettingsUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.fenrimex.charge.ChargeFeatureActivity;
import com.miui.powercenter.provider.PowerSaveService;

import java.text.NumberFormat;

import flags.DebugFlags;
import com.miui.securitycenter.R;

public abstract class FastChargeNotifier {
    /**
     * Shared by all three methods; posting with one ID replaces an earlier prompt instead of
     * stacking a second.
     */
    private static final int NOTIFICATION_ID = 2021051618;

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a channel is registered before cancelling; importance 5 is
            // NotificationManager.IMPORTANCE_MAX.
            notificationManager.createNotificationChannel(new android.app.NotificationChannel("com.miui.securitycenter", context.getResources().getString(R.string.protect_eye_send_notify_util_app_name), 5));
        }
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * temp fills the title's format argument; plugType picks the speed ratio shown in the text and
     * travels in the service intent.
     */
    public static void showEnterNotification(Context context, int temp, int plugType) {
        Intent intent = new Intent(context, ChargeFeatureActivity.class);
        intent.putExtra("fast_charge_activity_enterway", "fast_charge_enter_notification");
        // Request code 0 here and 1 in the exit prompt keep the two activity pending intents
        // apart, since pending intent matching ignores extras and both target the same activity.
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intentService = new Intent(context, PowerSaveService.class);
        intentService.setAction("com.miui.powercenter.action.TURN_ON_FAST_CHARGE");
        intentService.putExtra("plugType", plugType);
        // FLAG_UPDATE_CURRENT rewrites the plugType extra of an existing matching pending intent,
        // so the button carries the latest plug type.
        PendingIntent pendingIntentService = PendingIntent.getService(context, 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The high-priority channel is created only if missing, then the builder is bound to
            // it.
            if (notificationManager.getNotificationChannel("com.miui.powercenter.high") == null) {
                notificationManager.createNotificationChannel(ChargeSettingsUtils.createHighPriorityChannel(context));
            }
            builder = NotificationBuilders.create(context, "com.miui.powercenter.high");
        } else {
            builder = new Notification.Builder(context);
            // Before API 26 there are no channels, so priority 2, PRIORITY_MAX, is set on the
            // builder itself.
            builder.setPriority(2);
        }
        // Plug type 4 shows a fixed 20%; any other type divides the ro.product.sic.rate property
        // by 100, so the default 30 gives 0.30, which the percent formatter renders as 30%.
        float speedRatio = plugType == 4 ? 0.2f : ((float) SystemPropUtils.getInt("ro.product.sic.rate", 30)) / 100.0f;
        int smallIcon = DebugFlags.muted ? R.drawable.fast_charge_notifier_enter_notification_2 : R.drawable.fast_charge_notifier_enter_notification;
        // Auto-cancel dismisses the prompt when its body is tapped.
        builder.setContentTitle(String.format(context.getString(R.string.fast_charge_notifier_builder_content_title), new Object[]{Integer.valueOf(temp)})).setContentText(String.format(context.getString(R.string.fast_charge_notifier_content_text), new Object[]{NumberFormat.getPercentInstance().format((double) speedRatio)})).setContentIntent(activity).setSmallIcon(smallIcon).setAutoCancel(true);
        builder.addAction(new Notification.Action(0, context.getString(R.string.fast_charge_notifier_builder_action_2_2), pendingIntentService));
        Bundle extras = new Bundle();
        extras.putBoolean("miui.showAction", true);
        extras.putParcelable("miui.appIcon", Icon.createWithResource(context, R.drawable.fast_charge_notifier_icon_with_resource));
        builder.setExtras(extras);
        // The shown event is tracked before posting, so it is counted even if notify throws.
        AnalyticsTracker.trackEnterNotificationShown();
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void showExitNotification(Context context, int plugType) {
        Intent intent = new Intent(context, ChargeFeatureActivity.class);
        intent.putExtra("fast_charge_activity_enterway", "fast_charge_exit_notification");
        // Request code 1 separates this activity intent from the enter prompt's, whose extras
        // differ only in the entry-way value.
        PendingIntent activity = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intentService = new Intent(context, PowerSaveService.class);
        intentService.setAction("com.miui.powercenter.action.TURN_OFF_FAST_CHARGE");
        intentService.putExtra("plugType", plugType);
        // Reuses request code 0, yet stays distinct from the enter prompt's service intent because
        // the action differs.
        PendingIntent pendingIntentService = PendingIntent.getService(context, 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel("com.miui.powercenter.high") == null) {
                notificationManager.createNotificationChannel(ChargeSettingsUtils.createHighPriorityChannel(context));
            }
            builder = NotificationBuilders.create(context, "com.miui.powercenter.high");
        } else {
            builder = new Notification.Builder(context);
            builder.setPriority(2);
        }
        int smallIcon = DebugFlags.muted ? R.drawable.fast_charge_notifier_enter_notification_2 : R.drawable.fast_charge_notifier_enter_notification;
        builder.setContentTitle(context.getString(R.string.fast_charge_notifier_builder_content_title_2)).setContentText(context.getString(R.string.fast_charge_notifier_content_text_2)).setContentIntent(activity).setSmallIcon(smallIcon).setAutoCancel(true);
        builder.addAction(new Notification.Action(0, context.getString(R.string.fast_charge_notifier_builder_action_2), pendingIntentService));
        Log.i("FastChargeNotification", "showExitFastChargeNotification");
        Bundle extras = new Bundle();
        extras.putBoolean("miui.showAction", true);
        extras.putParcelable("miui.appIcon", Icon.createWithResource(context, R.drawable.fast_charge_notifier_icon_with_resource));
        builder.setExtras(extras);
        AnalyticsTracker.trackExitNotificationShown();
        // Same ID as the enter prompt, so this replaces it in place.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}

/*
 * Every notice goes through post, which wraps the tap target in an immutable PendingIntent and
 * shows the notice with CommonNotification, using the same channel, icons and auto-cancel each
 * time. The title resource id also serves as the PendingIntent request code, and
 * dismissHighTempNotice relies on TAG together with that id.
 */
package app.power;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.miui.common.tools.CommonNotification;
import com.miui.fenrimex.FenriMex;
import com.miui.fenrimex.nightcharge.ChargerProtectActivity;
import com.miui.securitycenter.R;

import miui.os.Build;

/**
 * The battery notices that BatteryUiReminder posts on the power centre's high channel: first
 * charge (charge protection guide), full charge, a plain text notice and the hot-battery notice.
 * Each notice uses its title's resource id as notification id, so a new one replaces the old.
 */
public abstract class BatteryNoticeHelper {
    private static final String TAG = "com.miui.fenrimex.high";

    private static void post(Context context, int titleRes, CharSequence text, Intent intent) {
        // Using titleRes as the request code keeps each notice's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT lets a repost refresh the one already held.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, titleRes, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // International builds get their own small icon while the large icon is the same
        // everywhere, and auto-cancel removes the notice once it is tapped.
        new CommonNotification.NotificationBuilder(context)
                .setId(titleRes)
                .setTagAndChannelId(TAG, context.getResources().getString(R.string.notification_channel_high))
                .setSmallIcon(Build.IS_INTERNATIONAL_BUILD ? R.drawable.ic_stat_bolt_international : R.drawable.ic_stat_bolt)
                .setLargeIcon(R.drawable.ic_stat_bolt)
                .setTitle(context.getString(titleRes))
                .setText(text)
                .setContentPendingIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
                .show();
    }

    /** Tapping the first-charge notice opens the charge protection settings. */
    public static void showFirstChargeNotice(Context context) {
        post(context, R.string.power_first_charge_notice_title,
                context.getString(R.string.power_first_charge_notice_text),
                new Intent(context, ChargerProtectActivity.class));
    }

    public static void notifyFullCharge(Context context) {
        post(context, R.string.power_full_charge_notice_title,
                context.getString(R.string.power_full_charge_notice_text), new Intent(context, FenriMex.class));
    }

    public static void showNotice(Context context, int textRes) {
        // All texts share charging_protection_title as their id, so each call replaces the
        // previous plain notice instead of adding another.
        post(context, R.string.charging_protection_title, context.getString(textRes), new Intent(context, FenriMex.class));
    }

    public static void showHighTempNotice(Context context) {
        post(context, R.string.power_high_temp_notice_title,
                context.getString(R.string.power_high_temp_notice_text), new Intent(context, FenriMex.class));
    }

    /**
     * Cancels with the same TAG and title id that post hands to setTagAndChannelId and setId; if
     * either one differed, the notice would stay.
     */
    public static void dismissHighTempNotice(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(TAG, R.string.power_high_temp_notice_title);
    }
}

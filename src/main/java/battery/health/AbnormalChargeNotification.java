/*
 * Builds and posts the abnormal-charging notification: it reads the title and action strings,
 * wraps an intent for the FenriMex screen in a PendingIntent, hands everything to
 * CommonNotification's builder and then records an analytics event. The class holds no state, so
 * its one static method can be called from any context.
 */
package battery.health;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miui.common.tools.CommonNotification;
import com.miui.fenrimex.FenriMex;

import miui.os.Build;

import analytics.carsickness.AnalyticsTracker;
import com.miui.securitycenter.R;

public abstract class AbnormalChargeNotification {
    /**
     * Posts a silent heads-up on the high-priority channel. Tapping it opens FenriMex with
     * requestCode 2 and the entry marker used by analytics.
     */
    public static void showNotification(Context context, String message) {
        String title = context.getString(R.string.charging_protection_title);
        String action = context.getString(R.string.charge_limit_revoke_diaolog_tittle);
        Intent mIntent = new Intent(context, FenriMex.class);
        mIntent.putExtra("requestCode", 2);
        mIntent.putExtra("enter_homepage_way", "consume_abnormal_notification");
        // Request code 1 with FLAG_UPDATE_CURRENT means a later post reuses the same PendingIntent
        // and replaces its extras rather than creating another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                1, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Bundle headsUpExtra = new Bundle();
        // The heads-up action button is shown only on builds that are not international.
        headsUpExtra.putBoolean("miui.showAction", !Build.IS_INTERNATIONAL_BUILD);
        new CommonNotification.NotificationBuilder(context)
                .setId(R.string.charging_protection_title)
                .setTagAndChannelId("com.miui.fenrimex.high",
                        context.getResources().getString(R.string.notification_channel_high))
                .setActionTitle(action)
                .setLargeIcon(R.drawable.ic_stat_bolt)
                .setSmallIcon(Build.IS_INTERNATIONAL_BUILD ?
                        R.drawable.ic_stat_bolt_international : R.drawable.ic_stat_bolt)
                .setTitle(title)
                .setText(message)
                .setContentPendingIntent(pendingIntent)
                .setPriority(4)
                .setSilent(true)
                .setAlertOnly(true)
                .setExtras(headsUpExtra)
                .build()
                .show();
        // Runs after show(), so the event is logged each time the notification is posted.
        AnalyticsTracker.trackEvent();
    }
}

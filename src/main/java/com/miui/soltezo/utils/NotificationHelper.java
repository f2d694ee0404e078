/*
 * Builds and posts the game booster's notifications and, for the add, sign and expiring kinds,
 * also sends a matching entry to NotificationLinkage. Each public show method builds a content
 * PendingIntent, posts through postNotification (directly or through postDefaultNotification),
 * logs, and tracks the event where the code calls the tracker. Linkage entries are keyed by
 * buildKey from the same numeric id as the posted notification. createEntry produces the hidden
 * counterpart of such an entry.
 */
package com.miui.soltezo.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tools.CommonNotification;
import com.miui.soltezo.ui.SettingsActivity;
import com.miui.securitycenter.R;
import notification.linkage.NotificationLinkage;
import notification.NotificationCloudHelper;

import java.util.Locale;

import miui.os.Build;

public abstract class NotificationHelper {
    /**
     * Returns null for any id that is zero or negative. Otherwise it returns an entry carrying the
     * same key a shown entry would get, but with visible false; for example, 10002 yields the
     * hidden form of the add entry.
     */
    public static NotificationLinkage.NotificationLinkData createEntry(int notificationId) {
        if (notificationId <= 0) {
            return null;
        }
        String buildKey = buildKey(notificationId);
        NotificationLinkage.NotificationLinkData notificationInfo = new NotificationLinkage.NotificationLinkData();
        notificationInfo.id = buildKey;
        notificationInfo.visible = false;
        return notificationInfo;
    }

    /**
     * The count argument feeds lastUpdated, not the text. The duration comes from getNotifyCount.
     * language is the default Locale's toString form, and showTime is the current wall-clock time
     * in milliseconds.
     */
    private static NotificationLinkage.NotificationLinkData createNotificationInfo(String key, String action, String text, int count, int duration) {
        NotificationLinkage.NotificationLinkData notificationInfo = new NotificationLinkage.NotificationLinkData();
        notificationInfo.id = key;
        notificationInfo.action = action;
        notificationInfo.iconResId = R.drawable.ic_notification_icon;
        notificationInfo.text = text;
        // A negative count, such as the -1 passed by showSignNotification, leaves lastUpdated at
        // whatever the new object was created with.
        if (count >= 0) {
            notificationInfo.lastUpdated = count;
        }
        notificationInfo.language = Locale.getDefault().toString();
        notificationInfo.showTime = System.currentTimeMillis();
        notificationInfo.duration = duration;
        notificationInfo.visible = true;
        return notificationInfo;
    }

    /**
     * The result is used as the entry's duration. Callers pass 6 (add, expiring) or 2 (sign) as
     * the fallback argument, alongside the "SolteZo" name and the notification id.
     */
    private static int getNotifyCount(Context context, int notificationId, int fallback) {
        return NotificationCloudHelper.getLinkDuration(context, "SolteZo", notificationId, fallback);
    }

    /**
     * Key format: notificationId 10002 gives "com.miui.securitycenter_com.miui.soltezo_10002".
     * Shown entries and hidden entries must both use this so they refer to the same linkage item.
     */
    private static String buildKey(int notificationId) {
        StringBuilder sb = new StringBuilder();
        sb.append("com.miui.securitycenter_com.miui.soltezo_");
        sb.append(String.valueOf(notificationId));
        return sb.toString();
    }

    /**
     * showExpiringNotification uses this same Intent twice: wrapped in a PendingIntent for the
     * notification, and as its toURI string for the linkage entry's action.
     */
    public static Intent createHotPushIntent() {
        Intent intent = new Intent();
        intent.setAction("com.miui.soltezo.action.MI_PUSH_SOLTEZO_HOT");
        // FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param_xunyou_net_channel", 23);
        return intent;
    }

    /**
     * PendingIntent matching ignores extras, so with request code 0 and FLAG_UPDATE_CURRENT,
     * creating this again rewrites the extras of any existing matching PendingIntent rather than
     * making a second one.
     */
    private static PendingIntent createAwardIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, SettingsActivity.class));
        intent.putExtra("force_show_game_award", true);
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Every call uses the same action and request code 0. With FLAG_UPDATE_CURRENT, the latest
     * entrance and enterWay values replace the extras held by an earlier PendingIntent from this
     * method.
     */
    public static PendingIntent getMainPendingIntent(Context context, String entrance, String enterWay) {
        Intent intent = new Intent();
        intent.setAction("com.miui.soltezo.action.ACCESS_MAINACTIVITY");
        intent.putExtra("soltezo_entrance", entrance);
        if (AppSupportUtils.shouldJumpToGameBox()) {
            intent.putExtra("jump_target", "gamebox");
        }
        // A null or empty enterWay adds no extra at all, rather than an empty string.
        if (!TextUtils.isEmpty(enterWay)) {
            intent.putExtra("enter_homepage_way", enterWay);
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void showAddNotification(Context context, int count, String title, String summary) {
        // The plural form is chosen from count, so 1 and 3 can pick different wording. The
        // resulting string serves as both the notification title and the linkage text.
        String quantityString = context.getResources().getQuantityString(R.plurals.notification_add_quantity_string, count, Integer.valueOf(count));
        postDefaultNotification(context, 10002, quantityString, context.getString(R.string.notification_add_summary), getMainPendingIntent(context, "noti_enter_gameadd", "push_add"), context.getString(R.string.notification_add_action_title), Boolean.FALSE);
        NotificationLinkage.updateLinkageData(context, createNotificationInfo(buildKey(10002), "#Intent;action=com.miui.soltezo.action.ACCESS_MAINACTIVITY;S.jump_target=gamebox;end", quantityString, count, getNotifyCount(context, 10002, 6)));
        Log.i("NotificationHelper", "Add Notification has shown!");
        ToolboxEventTracker.trackNotificationEvent("noti_gameadd", "show");
    }

    /**
     * highPriority is unboxed with booleanValue, so it must not be null. TRUE maps to priority 5
     * and FALSE to 4; every caller here passes FALSE.
     */
    private static void postNotification(Context context, int id, String title, String text, PendingIntent contentIntent, String actionTitle, int actionIcon, Boolean highPriority) {
        CommonNotification.NotificationBuilder builder = new CommonNotification.NotificationBuilder(context, title);
        builder.setTitle(title).setText(text).setActionTitle(actionTitle).setLargeIcon(R.drawable.ic_notification_icon).setSmallIcon(R.drawable.ic_notification_smallicon).setActionIcon(actionIcon).setContentPendingIntent(contentIntent).setId(id).setTagAndChannelId("com.miui.soltezo", context.getResources().getString(R.string.notification_channel_game_booster)).setPriority(highPriority.booleanValue() ? 5 : 4).setAlertOnly(true).setLocalOnly(true).build4().show();
    }

    private static void postDefaultNotification(Context context, int id, String title, String text, PendingIntent contentIntent, String actionTitle, Boolean highPriority) {
        // Supplies the standard action button icon. The direct postNotification callers instead
        // pass 0 with an empty action title.
        postNotification(context, id, title, text, contentIntent, actionTitle, R.drawable.miui_action_button_icon, highPriority);
    }

    public static void showGameAwardNotification(Context context) {
        // Each kind posts under its own id (10002 add, 10003 sign, 20002 predownload, 20003
        // expiring, 20004 award), so reposting one kind affects only that kind's earlier
        // notification.
        postNotification(context, 20004, context.getString(R.string.game_award_notification_title), context.getString(R.string.game_award_notification_content), createAwardIntent(context), "", 0, Boolean.FALSE);
        Log.i("NotificationHelper", "Game Award Notification has shown!");
        ToolboxEventTracker.trackNotificationEvent("noti_game_award", "show");
    }

    public static void showPredownloadNotification(Context context, String gameName, String text) {
        // gameName is substituted into the title resource through String.format, so the resource
        // must contain a matching format specifier.
        postNotification(context, 20002, String.format(context.getString(R.string.notification_predownload_title), gameName), text, getMainPendingIntent(context, "noti_enter_predownload", "push_predownload"), "", 0, Boolean.FALSE);
        Log.i("NotificationHelper", "Predownload Notification has shown!");
        ToolboxEventTracker.trackNotificationEvent("noti_predownload", "show");
    }

    public static void showSignNotification(Context context) {
        String title = context.getResources().getString(R.string.notification_sign_title);
        postDefaultNotification(context, 10003, title, context.getResources().getString(R.string.notification_sign_summary), getMainPendingIntent(context, "noti_enter_sign", "push_sign"), context.getString(R.string.notification_sign_action_title), Boolean.FALSE);
        // A count of -1 keeps lastUpdated unset for the sign entry, and its duration fallback is
        // 2.
        NotificationLinkage.updateLinkageData(context, createNotificationInfo(buildKey(10003), "#Intent;action=com.miui.soltezo.action.ACCESS_MAINACTIVITY;S.jump_target=gamebox;end", title, -1, getNotifyCount(context, 10003, 2)));
        ToolboxEventTracker.trackNotificationEvent("noti_sign", "show");
        Log.i("NotificationHelper", "Sign Notification has shown!");
    }

    public static void showExpiringNotification(Context context, String title, String text, String actionTitle, int count) {
        // On international builds nothing is posted and no linkage entry is written.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        Intent hotIntent = createHotPushIntent();
        postNotification(context, 20003, title, text, PendingIntent.getActivity(context, 0, hotIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), actionTitle, 0, Boolean.FALSE);
        // count here only picks the plural wording. The entry's lastUpdated is fixed at 1 by the
        // next call.
        String quantityString = context.getResources().getQuantityString(R.plurals.miui_expiring_summary_infinity, count, Integer.valueOf(count));
        NotificationLinkage.updateLinkageData(context, createNotificationInfo(buildKey(20003), hotIntent.toURI(), quantityString, 1, getNotifyCount(context, 20003, 6)));
        Log.i("NotificationHelper", "expiring soon Notification has shown!");
    }
}

/*
 * Notification listener that forwards each posted and removed notification to the
 * BubblesNotificationHelper singleton after the base class handles it. Its static
 * configNotificationListener sets the listener up from outside. When bubble-up notifications are
 * supported, it first grants itself listener access if that is not yet granted, then enables the
 * component; when they are unsupported, it disables the component. Failures in either step are
 * swallowed, so configuration never throws to the caller.
 */
package com.miui.bubbles.services;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.miui.bubbles.utils.BubbleUpManager;

public class BubblesNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "MiuiBubbles.NotificationController";

    public static void configNotificationListener(Context context) {
        Log.i(TAG, "configNotificationListener: ");
        // The name points at this class in the caller's package, so the access check, the grant
        // and the enable setting all refer to the same component.
        ComponentName componentName = new ComponentName(context.getPackageName(), BubblesNotificationListenerService.class.getName());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1. setNotificationListenerAccessGranted
        if (BubbleUpManager.isSupportBubbleUpNotification() && !NotificationAccessHelper.isListenerAccessGranted(notificationManager, componentName)) {
            try {
                // Invoked through reflection, with the boolean argument true granting access; any
                // exception, such as a missing method, is ignored.
                reflect.ReflectionUtils.invokeMethod(notificationManager, "setNotificationListenerAccessGranted", new Class[]{ComponentName.class, boolean.class}, componentName, true);
            } catch (Exception e) {
                // ignore
            }
        }
        // 2. setComponentEnabledSetting
        try {
            PackageManager packageManager = context.getPackageManager();
            // DONT_KILL_APP keeps the app process running while the component state changes; the
            // state follows the same support check that gates the grant.
            packageManager.setComponentEnabledSetting(componentName, BubbleUpManager.isSupportBubbleUpNotification()  ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            // ignore
        }
        Log.i(TAG, "configNotificationListener: end");
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.i(TAG, "onListenerConnected: ...");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.i(TAG, "onListenerDisconnected: ...");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap) {
        super.onNotificationPosted(sbn, rankingMap);
        // The helper decides whether to forward to the UI process or, with no binder, to notify
        // settings.
        BubblesNotificationHelper.getInstance().onNotificationPosted(sbn, rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap, int reason) {
        super.onNotificationRemoved(sbn, rankingMap, reason);
        // The reason is passed along, but the helper forwards only sbn to the binder.
        BubblesNotificationHelper.getInstance().onNotificationRemoved(sbn, rankingMap, reason);
    }
}

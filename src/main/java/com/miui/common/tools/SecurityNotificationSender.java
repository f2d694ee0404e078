/*
 * Chooses between posting as the target package and posting as this app, using the delegate check
 * of NotificationManager.
 */
package com.miui.common.tools;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Posts a notification on behalf of another package (API 29+). When that package has not let this
 * app post for it, the notification is posted as this app's own.
 */
final class SecurityNotificationSender {
    static void sendNotification(NotificationManager nm, String targetPackage, String tag, int id, Notification notification) {
        if (nm.canNotifyAsPackage(targetPackage)) {
            nm.notifyAsPackage(targetPackage, tag, id, notification);
        } else {
            // The tag and id are the same either way. A notification posted here, however, belongs
            // to this app, so cancelling it must also go through this app.
            nm.notify(tag, id, notification);
        }
    }
}

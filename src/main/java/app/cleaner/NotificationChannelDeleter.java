/*
 * Deletes the notification channel with the given id; NotificationManager offers this only from
 * API 26.
 */
package app.cleaner;

import android.app.NotificationManager;

public abstract class NotificationChannelDeleter {
    public static void deleteNotificationChannel(NotificationManager notificationManager, String s) {
        notificationManager.deleteNotificationChannel(s);
    }
}

/*
 * Looks up a notification channel by id; NotificationManager returns null when none exists, and
 * this call needs API 26.
 */
package app.cleaner;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class NotificationChannelHelper {
    public static NotificationChannel getNotificationChannel(NotificationManager notificationManager, String s) {
        return notificationManager.getNotificationChannel(s);
    }
}

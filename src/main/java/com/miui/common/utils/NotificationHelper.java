/*
 * createNotificationChannel passes importance through unchanged, unlike
 * NotificationChannelHelper.createChannel, which maps 0 to the default; configureNotification
 * writes the same "enableFloat" extra as setNotificationFlag.
 */
package com.miui.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Channel creation and the float (heads-up) flag of the app's notifications. */
public final class NotificationHelper {
    public static void createNotificationChannel(NotificationManager manager, String id, String name, int importance) {
        manager.createNotificationChannel(new NotificationChannel(id, name, importance));
    }

    public static void configureNotification(Notification notification, boolean enableFloat) {
        notification.extras.putBoolean("enableFloat", enableFloat);
    }
}

/*
 * Passes a vibration pattern array to a notification channel's setVibrationPattern without
 * checking it.
 */
package com.miui.common.utils;

import android.app.NotificationChannel;

public abstract class NotificationVibrationUtils {
    public static void setChannelVibrationPattern(NotificationChannel notificationChannel, long[] jArr) {
        notificationChannel.setVibrationPattern(jArr);
    }
}

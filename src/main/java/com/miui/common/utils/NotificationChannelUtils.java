/*
 * Sets a notification channel's sound and audio attributes in one call, passing both straight to
 * NotificationChannel.setSound.
 */
package com.miui.common.utils;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.net.Uri;

public abstract class NotificationChannelUtils {
    public static void setChannelSound(NotificationChannel notificationChannel, Uri uri, AudioAttributes audioAttributes) {
        notificationChannel.setSound(uri, audioAttributes);
    }
}

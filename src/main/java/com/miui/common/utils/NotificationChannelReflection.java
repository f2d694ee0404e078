/*
 * Returns the NotificationChannel class object for callers that need the type itself.
 */
package com.miui.common.utils;

import android.app.NotificationChannel;

public abstract class NotificationChannelReflection {
    public static Class getNotificationChannelClass() {
        return NotificationChannel.class;
    }
}

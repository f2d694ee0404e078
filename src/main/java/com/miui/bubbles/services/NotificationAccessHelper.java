/*
 * Wraps NotificationManager.isNotificationListenerAccessGranted so callers can check whether the
 * given listener component holds notification access; notificationManager has to be non-null.
 */
package com.miui.bubbles.services;

import android.app.NotificationManager;
import android.content.ComponentName;

/**
 * Utility methods for notification listener.
 *
 */
public abstract class NotificationAccessHelper {
    public static boolean isListenerAccessGranted(NotificationManager notificationManager,
                                                  ComponentName componentName) {
        return notificationManager.isNotificationListenerAccessGranted(
                componentName);
    }
}

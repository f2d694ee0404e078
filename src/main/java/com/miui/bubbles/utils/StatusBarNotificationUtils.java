/*
 * Static helper that reports whether a StatusBarNotification belongs to a group by calling its
 * isGroup.
 */
package com.miui.bubbles.utils;

import android.service.notification.StatusBarNotification;

public abstract class StatusBarNotificationUtils {
    public static boolean isGroup(StatusBarNotification statusBarNotification) {
        return statusBarNotification.isGroup();
    }
}

/*
 * Implements the notification callback binder stub; posted and removed notifications are both
 * ignored.
 */
package com.miui.gamebooster.service;

import android.service.notification.StatusBarNotification;

public class NotificationListenerCallback extends INotificationListenerCallback.Stub {
    @Override
    public void onNotificationPostedCallBack(StatusBarNotification statusBarNotification) {
    }

    @Override
    public void onNotificationRemovedCallBack(StatusBarNotification statusBarNotification) {
    }
}

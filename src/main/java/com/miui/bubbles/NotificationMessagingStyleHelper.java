/*
 * Returns the Class object of the platform Notification.MessagingStyle type.
 */
package com.miui.bubbles;

import android.app.Notification;

public abstract class NotificationMessagingStyleHelper {

    public static Class getMessagingStyleClass() {
        return Notification.MessagingStyle.class;
    }
}

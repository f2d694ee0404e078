/*
 * Casts an untyped object to MessagingStyle.Message; any other type throws ClassCastException.
 */
package com.miui.bubbles;

import android.app.Notification;

public abstract class MessageCastHelper {

    public static Notification.MessagingStyle.Message toMessage(Object message) {
        return (Notification.MessagingStyle.Message) message;
    }
}

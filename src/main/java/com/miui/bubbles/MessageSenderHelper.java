/*
 * Static wrapper that returns the sender Person of a platform MessagingStyle message.
 */
package com.miui.bubbles;

import android.app.Notification;
import android.app.Person;

public abstract class MessageSenderHelper {

    public static Person getSenderPerson(Notification.MessagingStyle.Message message) {
        return message.getSenderPerson();
    }
}

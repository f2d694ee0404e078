/*
 * Static wrapper that returns the text of a platform MessagingStyle message.
 */
package com.miui.bubbles;

import android.app.Notification;

public abstract class MessageTextHelper {

    public static CharSequence getMessageText(Notification.MessagingStyle.Message message) {
        return message.getText();
    }
}

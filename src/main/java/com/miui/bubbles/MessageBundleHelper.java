/*
 * Static wrapper that turns a Parcelable bundle array into messages through the platform
 * MessagingStyle.Message helper.
 */
package com.miui.bubbles;

import android.app.Notification;
import android.os.Parcelable;

import java.util.List;

public abstract class MessageBundleHelper {

    public static List getMessagesFromBundleArray(Parcelable[] bundles) {
        return Notification.MessagingStyle.Message.getMessagesFromBundleArray(bundles);
    }
}

/*
 * Wraps NotificationManager and Notification so callers create channels and adjust a built
 * notification in place. The createChannel overloads all end in the four-argument form, which
 * alone reaches the platform, so channel behaviour changes belong there. The set* methods change a
 * Notification after it is built and before it is posted; each changes only the field or extra it
 * names.
 */
package com.miui.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Creates the app's notification channels and sets the flags its notifications ask for. The
 * priority that callers pass is a channel importance (2 low, 4 high, 5 max); 0 means unset.
 */
public final class NotificationChannelHelper {

    public static void createChannel(NotificationManager nm, String id, CharSequence name, int importance) {
        // Importance 0 or below falls back to IMPORTANCE_DEFAULT: 0 gives 3, while 4 stays 4.
        nm.createNotificationChannel(new NotificationChannel(id, name, importance > 0 ? importance : NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** localOnly belongs to the notification, not the channel; the channel is the same either way. */
    public static void createChannel(NotificationManager nm, String id, CharSequence name, int importance, boolean localOnly) {
        createChannel(nm, id, name, importance);
    }

    /** The channel stands in this app's package whichever sender posts the notification. */
    public static void createChannelWithSecurity(NotificationManager nm, String id, CharSequence name, int importance, boolean localOnly, boolean useSecurityManager) {
        // Neither localOnly nor useSecurityManager reaches the channel, so the result matches the
        // four-argument overload.
        createChannel(nm, id, name, importance);
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        // The channel id is not checked here; it should name a channel already made through
        // createChannel.
        return new Notification.Builder(context, channelId);
    }

    public static void setAlertOnlyFlag(Notification notification, boolean alertOnly) {
        if (alertOnly) {
            // Passing false never clears the flag; it leaves it as the builder set it.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
    }

    public static void setSilentFlag(Notification notification, boolean silent) {
        if (silent) {
            // Both the explicit sound and vibration and the DEFAULT_* bits are cleared, so neither
            // an explicit nor a default sound or vibration is left; false changes nothing.
            notification.sound = null;
            notification.vibrate = null;
            notification.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
    }

    /** Keeps the notification in the shade's ongoing section; the builder's own ongoing flag stays as set. */
    public static void setOngoingFlag(Notification notification, boolean ongoing) {
        // False is stored as false rather than removing the key.
        notification.extras.putBoolean("keepOngoing", ongoing);
    }

    public static void setColor(Notification notification, int color) {
        // Replaces any colour the builder set; the int is an ARGB colour.
        notification.color = color;
    }

    /** The float (heads-up) flag, under the key NotificationHelper uses. */
    public static void setNotificationFlag(Notification notification, boolean enableFloat) {
        // Writes the same key as NotificationHelper.configureNotification, so either helper gives
        // the same extras.
        notification.extras.putBoolean("enableFloat", enableFloat);
    }
}

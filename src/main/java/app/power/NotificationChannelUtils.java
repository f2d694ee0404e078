/*
 * Switches a notification channel's light on or off through NotificationChannel.enableLights.
 */
package app.power;

import android.app.NotificationChannel;

public abstract class NotificationChannelUtils {
    public static void setLightsEnabled(NotificationChannel notificationChannel, boolean enabled) {
        notificationChannel.enableLights(enabled);
    }
}

/*
 * Turns vibration on or off for a notification channel through
 * NotificationChannel.enableVibration.
 */
package app.fbo;

import android.app.NotificationChannel;

public abstract class ChannelVibrationUtils {
    public static void setVibrationEnabled(NotificationChannel notificationChannel, boolean vibrationEnabled) {
        notificationChannel.enableVibration(vibrationEnabled);
    }
}

/*
 * Sets a notification channel's lock-screen visibility by passing the value straight to
 * NotificationChannel.
 */
package app.fbo;

import android.app.NotificationChannel;

public abstract class ChannelLockscreenUtils {
    public static void setLockscreenVisibility(NotificationChannel notificationChannel, int visibility) {
        notificationChannel.setLockscreenVisibility(visibility);
    }
}

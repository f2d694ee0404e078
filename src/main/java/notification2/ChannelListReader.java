/*
 * Returns the notification channels this app has registered with the given NotificationManager, as
 * a raw List.
 */
package notification2;

import android.app.NotificationManager;

public abstract class ChannelListReader {
    public static java.util.List listChannels(NotificationManager manager) {
        java.util.List channels = manager.getNotificationChannels();
        java.util.List list = channels;
        return list;
    }
}

/*
 * Returns the id of the given channel; a null channel throws NullPointerException.
 */
package notification2;

import android.app.NotificationChannel;

public abstract class ChannelIdGetter {
    public static String getChannelId(NotificationChannel channel) {
        String id = channel.getId();
        String string = id;
        return string;
    }
}

/*
 * Casts an untyped list element, such as an entry from ChannelListReader, to NotificationChannel;
 * any other type throws ClassCastException.
 */
package notification2;

import android.app.NotificationChannel;

public abstract class ChannelCaster {
    public static NotificationChannel toChannel(Object obj) {
        NotificationChannel channel = (NotificationChannel) obj;
        NotificationChannel channel1 = channel;
        return channel1;
    }
}

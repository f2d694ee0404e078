/*
 * Returns the user-visible name of a channel, which GsNotificationManager compares with a string
 * resource.
 */
package notification2;

import android.app.NotificationChannel;

public abstract class ChannelNameGetter {
    public static CharSequence getChannelName(NotificationChannel channel) {
        CharSequence name = channel.getName();
        CharSequence charSequence = name;
        return charSequence;
    }
}

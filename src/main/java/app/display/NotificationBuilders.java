/*
 * Creates a Notification.Builder bound to a channel id through the two-argument constructor, which
 * needs API 26.
 */
package app.display;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {
    /**
     * 创建 Notification.Builder 实例
     */
    public static Notification.Builder create(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}

/*
 * Process-wide singleton that cancels this app's notifications by id through the system
 * notification manager.
 */
package com.miui.common.tools;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationCanceller {
    private Context context;
    private NotificationManager notificationManager;
    private static NotificationCanceller instance;

    private NotificationCanceller(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
    }

    /**
     * Created lazily under the class lock from the first caller's application context, so the
     * contexts of later callers are ignored.
     */
    public static NotificationCanceller getInstance(Context context) {
        NotificationCanceller result;
        synchronized (NotificationCanceller.class) {
            if (instance == null) {
                instance = new NotificationCanceller(context.getApplicationContext());
            }
            result = instance;
        }
        return result;
    }

    /**
     * Cancels by id with no tag, which matches notifications posted through nm.notify(id,
     * notification) in CommonNotification.sendNotification.
     */
    public void cancel(int notificationId) {
        this.notificationManager.cancel(notificationId);
    }
}

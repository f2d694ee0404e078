/*
 * Receives broadcasts and hands each one to the TaskScheduler, which calls dispatch and then
 * handleOperation with the received intent. The integer extra "operation" picks the work: 1 shows
 * a notification chosen by the "flag" extra, and 2 cancels the notification whose id is in
 * "notificationId". The flag and count extras are read here, and the actual notifications are
 * built by NotificationHelper.
 */
package app.cleaner;

import melveNo.TaskScheduler;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CleanerActionReceiver extends BroadcastReceiver {
    /**
     * Static entry point for the scheduled lambda in onReceive; it only forwards to the private
     * handler.
     */
    public static void dispatch(CleanerActionReceiver cleanerActionReceiver, Intent intent, Context context) {
        cleanerActionReceiver.handleOperation(intent, context);
    }

    private void cancelNotification(Context context, Intent intent) {
        int intExtra = intent.getIntExtra("notificationId", 0);
        // A missing extra reads as 0, so ids of 0 or below are ignored and id 0 can never be
        // cancelled here.
        if (intExtra > 0) {
            ((NotificationManager) context.getSystemService("notification")).cancel(intExtra);
        }
    }

    private void handleOperation(Intent intent, Context context) {
        // A missing operation defaults to 0, and any value other than 1 or 2 returns without doing
        // anything.
        int intExtra = intent.getIntExtra("operation", 0);
        if (intExtra != 1) {
            if (intExtra == 2) {
                cancelNotification(context, intent);
            }
            return;
        }
        handleFlag(context, intent);
    }

    private void handleFlag(Context context, Intent intent) {
        // A missing or unknown flag falls through every branch and shows nothing.
        int intExtra = intent.getIntExtra("flag", 0);
        if (intExtra != 2008) {
            if (intExtra != 4000) {
                if (intExtra == 7000) {
                    NotificationHelper.showUninstallResidueNotification(context);
                    return;
                }
                switch (intExtra) {
                    case 2000:
                    case 2001:
                    case 2002:
                        // Flags 2000, 2001 and 2002 share this branch, and a notification appears
                        // only for a positive size; for example, garbageSize 0 or a missing extra
                        // returns silently.
                        long longExtra = intent.getLongExtra("garbageSize", 0);
                        if (longExtra > 0) {
                            NotificationHelper.showCleanNotification(context, longExtra);
                            return;
                        }
                        return;
                    case 2003:
                        NotificationHelper.showLowSpace1p5gNotification(context);
                        return;
                    case 2004:
                        NotificationHelper.showLowSpaceNotification(context, true);
                        return;
                    case 2005:
                        NotificationHelper.showLowSpaceNotification(context, false);
                        return;
                    case 2006:
                        int intExtra2 = intent.getIntExtra("uselessApkCount", 0);
                        // The count must exceed 3, so 3 packages show nothing while 4 calls
                        // showUselessApkNotification with 4.
                        if (intExtra2 > 3) {
                            NotificationHelper.showUselessApkNotification(context, intExtra2);
                            return;
                        }
                        return;
                    default:
                        // Flags 3000 to 3002 are reached only through the outer default, and any
                        // other value ends here.
                        switch (intExtra) {
                            case 3000:
                                NotificationHelper.showWechatCleanNotification(context);
                                return;
                            case 3001:
                                NotificationHelper.showWechat2gNotification(context, true);
                                return;
                            case 3002:
                                NotificationHelper.showWechat2gNotification(context, false);
                                return;
                            default:
                                return;
                        }
                }
            } else {
                NotificationHelper.showQqCleanNotification(context);
            }
        } else {
            // Flag 2008 reads the same garbageSize extra as 2000 to 2002, but it calls the low
            // storage notification, and again only when the size is positive.
            long longExtra2 = intent.getLongExtra("garbageSize", 0);
            if (longExtra2 > 0) {
                NotificationHelper.showLowStorageNotification(context, longExtra2);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive returns once the work is handed to the scheduler; the lambda captures this
        // receiver, the intent and the context.
        TaskScheduler.getInstance().execute(() -> dispatch(this, intent, context));
    }
}

/*
 * On the USER_PRESENT broadcast, runs an AsyncTask that checks whether the cleaner version is
 * supported. If it is, the task logs and then calls DeviceFeatures to prepare, send and schedule
 * the notification, in that order.
 */
package app.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.miui.securitycenter.Application;

public class UserPresentReceiver extends BroadcastReceiver {
    /**
     * Read by the nested task through getTag for its log line.
     */
    private static final String TAG = "b";

    static String getTag() {
        return TAG;
    }

    private static class SendNotificationTask extends AsyncTask<Void, Void, Void> {
        private SendNotificationTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            boolean notification = CleanerUtils.isCleanerVersionSupported(Application.getInstance());
            // When the version is unsupported the task ends without logging, so the log line only
            // ever prints true.
            if (!notification) {
                return null;
            }
            String tag = UserPresentReceiver.getTag();
            StringBuilder sb = new StringBuilder();
            sb.append(" cm need send notification = ");
            sb.append(notification);
            Log.i(tag, sb.toString());
            // The three DeviceFeatures calls run in sequence on the background thread, each with
            // the application instance and true.
            DeviceFeatures.prepareNotification(Application.getInstance(), true);
            DeviceFeatures.sendNotification(Application.getInstance(), true);
            DeviceFeatures.scheduleNotification(Application.getInstance(), true);
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
            new SendNotificationTask().execute(new Void[0]);
        }
    }
}

/*
 * Schedules a battery scan and, once it ends, may post one daily-scan notification. getInstance
 * keeps a single notifier holding the first context it was given, and scheduleScan starts the scan
 * through BatteryRecordManager with a ScanCallback. That callback's onFinish asks ScanHandler to
 * deliver message 1035 after a delay. The handler then reads the problem and suggestion counts and
 * picks at most one notification, spacing them out with times and a count stored in
 * FenriMexConfig. Both helpers hold the notifier through weak references, so they do nothing once
 * it is collected.
 */
package app.optimize;

import battery.health.CollapseFlyoutTask;
import battery.health.DateFormatter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tools.CommonNotification;
import com.miui.common.tools.DelayedHandler;
import com.miui.fenrimex.FenriMex;
import com.miui.fenrimex.FenriMexConfig;

import analytics.carsickness.AnalyticsTracker;

import app.scan.result.ScanItem;
import scan.ScanResult;

import java.lang.ref.WeakReference;

import miui.os.Build;
import com.miui.securitycenter.R;

public class ScanNotifier {
    private static String logTag = "b";
    private static ScanNotifier instance;
    /**
     * Thresholds: at least 3 problems, at least 3 days between notifications of one kind, and a
     * cap on how many suggestion notifications are shown.
     */
    private static int problemThreshold = 3;
    private static int dayThreshold = 3;
    private static int countLimit = 3;
    private Context context;
    private ScanHandler handler;

    private ScanNotifier(Context context) {
        this.context = context;
        this.handler = new ScanHandler(this);
    }

    /**
     * These static accessors give the nested classes the notifier's context and handler and the
     * shared thresholds.
     */
    static Context getContext(ScanNotifier scanNotifier) {
        return scanNotifier.context;
    }

    static ScanHandler getHandler(ScanNotifier scanNotifier) {
        return scanNotifier.handler;
    }

    static int getCountLimit() {
        return countLimit;
    }

    static int getProblemThreshold() {
        return problemThreshold;
    }

    static int getDayThreshold() {
        return dayThreshold;
    }

    static String getLogTag() {
        return logTag;
    }

    public static ScanNotifier getInstance(Context context) {
        // Once the instance exists, later context arguments are ignored.
        if (instance == null) {
            instance = new ScanNotifier(context);
        }
        return instance;
    }

    /**
     * The notification ids are the two content string resource ids that the builders pass to
     * setId, so this cancels both kinds.
     */
    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        notificationManager.cancel(null, R.string.scan_notifier_content);
        notificationManager.cancel(null, R.string.scan_notifier_content_2);
    }

    public void scheduleScan() {
        // A scan starts only on a non-international build with scan notifications enabled;
        // otherwise the call does nothing.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            if (FenriMexConfig.isScanNotificationEnabled()) {
                BatteryRecordManager.getInstance().startScan(this.context, new ScanCallback(this));
            }
        }
    }

    private static class ScanCallback implements BatteryRecordManager.TaskListener {
        private final WeakReference owner;

        public ScanCallback(ScanNotifier scanNotifier) {
            this.owner = new WeakReference(scanNotifier);
        }

        @Override
        public void onResult(ScanResult scanResult) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onItemChecked(ScanItem scanItem, boolean z) {
        }

        /**
         * Returning false means this listener never asks the scan to stop early; the other
         * progress callbacks do nothing.
         */
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onFinish() {
            // The counts are read later in the handler, so this only queues message 1035 with a
            // 1000 delay argument, and only while the notifier is still reachable.
            ScanNotifier scanNotifier = (ScanNotifier) this.owner.get();
            if (scanNotifier != null) {
                ScanNotifier.getHandler(scanNotifier).postMessageDelayed(1035, null, 1000);
            }
        }
    }

    private static class ScanHandler extends DelayedHandler {
        private final WeakReference owner;

        public ScanHandler(ScanNotifier scanNotifier) {
            this.owner = new WeakReference(scanNotifier);
        }

        private boolean shouldNotifyProblem() {
            // A zero time means nothing is recorded yet. The current time is stored and false is
            // returned, so the first problem notification comes at least three days after the
            // first check.
            long lastNotifyTime = FenriMexConfig.getLastProblemNotifyTime();
            if (lastNotifyTime == 0) {
                FenriMexConfig.setLastProblemNotifyTime(System.currentTimeMillis());
                return false;
            } else if (DateFormatter.getDaysSince(lastNotifyTime) >= ScanNotifier.getDayThreshold()) {
                return true;
            } else {
                return false;
            }
        }

        private boolean shouldNotifySuggest() {
            long lastNotifyTime = FenriMexConfig.getLastSuggestNotifyTime();
            if (lastNotifyTime == 0) {
                FenriMexConfig.setLastSuggestNotifyTime(System.currentTimeMillis());
                return false;
            } else if (DateFormatter.getDaysSince(lastNotifyTime) < ScanNotifier.getDayThreshold() || FenriMexConfig.getSuggestNotifyCount() > ScanNotifier.getCountLimit()) {
                return false;
            } else {
                return true;
            }
        }

        public static void showProblemNotification(Context context, int count) {
            Resources resources = context.getResources();
            Object[] formatArgs = new Object[1];
            formatArgs[0] = Integer.valueOf(count);
            // The plural resource picks its form from count and also formats count into the title.
            String quantityString = resources.getQuantityString(R.plurals.scan_notifier_quantity_string, count, formatArgs);
            String content = context.getString(R.string.scan_notifier_content);
            String ticker = context.getString(R.string.scan_notifier_ticker);
            Intent intent = new Intent(context, FenriMex.class);
            // Tags the launch intent with the entry route string for the problem notification.
            intent.putExtra("enter_homepage_way", "daily_battery_scan_problem_notification");
            PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 201326592);
            Bundle bundle = new Bundle();
            boolean z = Build.IS_INTERNATIONAL_BUILD;
            // The extras flag is the inverse of IS_INTERNATIONAL_BUILD, and the same build flag
            // picks the small icon in the builder below.
            bundle.putBoolean("miui.showAction", !z);
            // The id doubles as the notification id that cancelNotifications clears, and
            // auto-cancel removes the notification once it is tapped.
            new CommonNotification.NotificationBuilder(context).setId(R.string.scan_notifier_content).setChannel("com.miui.powercenter.high", context.getResources().getString(R.string.battery_notification_notification_builder_tag_and_channel_id)).setTicker(ticker).setLargeIcon(R.drawable.scan_notifier_problem_notification_large_icon).setSmallIcon(z ? R.drawable.scan_notifier_problem_notification_small_icon : R.drawable.scan_notifier_problem_notification_large_icon).setTitle(quantityString).setContent(content).setContentIntent(activity).setAutoCancel(true).setPriority(4).setExtras(bundle).build().show();
            AnalyticsTracker.trackProblemNotificationShown();
        }

        public static void showSuggestNotification(Context context, int count) {
            String quantityString = context.getResources().getQuantityString(R.plurals.scan_notifier_quantity_string_2, count, new Object[]{Integer.valueOf(count)});
            String content = context.getString(R.string.scan_notifier_content_2);
            String ticker = context.getString(R.string.scan_notifier_ticker_2);
            Intent intent = new Intent(context, FenriMex.class);
            intent.putExtra("enter_homepage_way", "daily_battery_scan_suggest_notification");
            PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 201326592);
            Bundle bundle = new Bundle();
            boolean z = Build.IS_INTERNATIONAL_BUILD;
            bundle.putBoolean("miui.showAction", !z);
            // Uses the second content string id, which cancelNotifications also clears; here the
            // international flag selects the large icon rather than the small one.
            new CommonNotification.NotificationBuilder(context).setId(R.string.scan_notifier_content_2).setChannel("com.miui.powercenter.high", context.getResources().getString(R.string.battery_notification_notification_builder_tag_and_channel_id)).setTicker(ticker).setLargeIcon(z ? R.drawable.scan_notifier_problem_notification_small_icon : R.drawable.scan_notifier_problem_notification_large_icon).setSmallIcon(R.drawable.scan_notifier_problem_notification_large_icon).setTitle(quantityString).setContent(content).setContentIntent(activity).setAutoCancel(true).setPriority(4).setExtras(bundle).build().show();
            AnalyticsTracker.trackSuggestNotificationShown();
        }

        @Override
        public void handleMessage(Message message) {
            ScanNotifier scanNotifier = (ScanNotifier) this.owner.get();
            if (scanNotifier != null) {
                // Any message other than 1035 is logged and dropped.
                if (message.what != 1035) {
                    Log.e(ScanNotifier.getLogTag(), "error msg: " + message.what);
                    return;
                }
                // Problems take precedence; suggestions are only shown on "venus" devices
                int problemCount = BatteryRecordManager.getInstance().getProblemCount();
                int suggestCount = BatteryRecordManager.getInstance().getSuggestCount();
                // Short-circuit order matters here: with fewer than 3 problems,
                // shouldNotifyProblem is not called, so its first-time seeding waits until the
                // count reaches the threshold. For example, 4 problems with a last problem time
                // five days ago shows the problem notification, while 2 problems falls to the
                // suggestion branch.
                if (problemCount < ScanNotifier.getProblemThreshold() || !shouldNotifyProblem()) {
                    // Conditions run left to right, so shouldNotifySuggest and its seeding run
                    // only on the matching device. The flyout state is checked last and must equal
                    // 1.
                    if (TextUtils.equals(Build.DEVICE, "venus") && shouldNotifySuggest() && CollapseFlyoutTask.getInstance(ScanNotifier.getContext(scanNotifier)).getState() == 1) {
                        showSuggestNotification(ScanNotifier.getContext(scanNotifier), suggestCount);
                        FenriMexConfig.setLastSuggestNotifyTime(System.currentTimeMillis());
                        FenriMexConfig.setSuggestNotifyCount(FenriMexConfig.getSuggestNotifyCount() + 1);
                    }
                } else {
                    showProblemNotification(ScanNotifier.getContext(scanNotifier), problemCount);
                    // Recording the time restarts the three-day wait, and the suggestion time and
                    // count are left unchanged.
                    FenriMexConfig.setLastProblemNotifyTime(System.currentTimeMillis());
                }
            }
        }
    }
}

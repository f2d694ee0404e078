/*
 * Tells the active cleaner app about package installs and removals, and sets up cleaner alerts at
 * startup. notifyCleanerPkgChanged is gated by the secure setting key_clean_alert_switch_state. It
 * tries the new com.miui.cleaner action names first and falls back to the com.miui.cleanmaster
 * names when no service answers. init registers a user-present receiver and initialises
 * CleanAlertManager only for supported cleaner versions, recording that in receiverRegistered. On
 * API 26 and above it also deletes the old com.miui.cleanmaster.high notification channel.
 * getInstance creates the single instance lazily on its first call.
 */
package app.cleaner;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;


public class CmNotificationManager {
    private static CmNotificationManager instance;
    private boolean receiverRegistered;

    private CmNotificationManager() {
    }

    public static CmNotificationManager getInstance() {
        if (instance == null) {
            instance = new CmNotificationManager();
        }
        return instance;
    }

    /**
     * When z is true the removal action is used, otherwise the add action; str goes into the extra
     * "pkg". Example: z is true and no service answers com.miui.cleaner.GARBAGE_PKG_REMOVED. The
     * cleanmaster action is then used and z2 becomes false, so startService is called even on API
     * 26 and above. Any exception, including a refused start, is only logged.
     */
    public static void notifyCleanerPkgChanged(Context context, String str, boolean z) {
        // A stored 0 turns the notification off. A missing value counts as 1, so it is on by
        // default.
        if (Settings.Secure.getInt(context.getContentResolver(), "key_clean_alert_switch_state", 1) != 0) {
            try {
                Intent intent = new Intent();
                String cleanerPackage = CleanerUtils.getCleanerPackage(context);
                intent.setPackage(cleanerPackage);
                // Only the new cleaner action is started as a foreground service; the old fallback is not.
                boolean z2 = true;
                if (z) {
                    intent.setAction("com.miui.cleaner.GARBAGE_PKG_REMOVED");
                    if (!CleanerUtils.isServiceAvailable(context, intent)) {
                        intent.setAction("com.miui.cleanmaster.GARBAGE_PKG_REMOVED");
                        z2 = false;
                    }
                } else {
                    intent.setAction("com.miui.cleaner.GARBAGE_PKG_ADD");
                    if (!CleanerUtils.isServiceAvailable(context, intent)) {
                        intent.setAction("com.miui.cleanmaster.GARBAGE_PKG_ADD");
                        z2 = false;
                    }
                }
                intent.setPackage(cleanerPackage);
                intent.putExtra("pkg", str);
                // startForegroundService exists only from API 26, so older releases always use
                // startService.
                if (Build.VERSION.SDK_INT < 26 || !z2) {
                    context.startService(intent);
                } else {
                    context.startForegroundService(intent);
                }
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("notifyCleanerPkgChanged: ");
                builder.append(e.toString());
                Log.e("CmNotificationManager", builder.toString());
            }
        }
    }

    /**
     * receiverRegistered becomes true only when the version check passes, and nothing in this
     * class resets it.
     */
    public void init(Context context) {
        if (CleanerUtils.isCleanerVersionSupported(context)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            ReceiverUtils.registerReceiver(context, new UserPresentReceiver(), intentFilter, 4);
            CleanAlertManager.getInstance().init(context);
            this.receiverRegistered = true;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            // getNotificationChannel returns null for an unknown id, so deletion happens only when
            // the old channel still exists.
            if (NotificationChannelHelper.getNotificationChannel(notificationManager, "com.miui.cleanmaster.high") != null) {
                Log.i("CmNotificationManager", "find old channel.");
                NotificationChannelDeleter.deleteNotificationChannel(notificationManager, "com.miui.cleanmaster.high");
                return;
            }
            Log.i("CmNotificationManager", "no old channel.");
        }
    }

    public boolean isReceiverRegistered() {
        return this.receiverRegistered;
    }
}

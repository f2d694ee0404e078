/*
 * Watches foreground apps and installed apps for fraud, sending the work through a background
 * service, a scan server and a shared app list. The foreground listener sends each non-system,
 * non-excluded foreground app to GuardService. scanInstalledApps asks the scan server for flagged
 * packages, stores them, revokes their permissions once and, for background runs, posts a
 * notification. Listener registration and automatic scan scheduling depend on the same build
 * check, and the stored fraud list later decides whether the unsafe-app dialog is shown.
 */
package obbenex.stats;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.antivirus.accessibility.AntiFraudAppList;
import app.antivirus.accessibility.AntivirusPrefs;
import app.power.BackgroundExecutor;
import guard.ServerConnector;
import com.miui.antivirus.service.DialogService;
import com.miui.antivirus.service.GuardService;
import com.miui.common.tools.CommonNotification;
import com.miui.common.utils.AsyncExecutor;
import com.miui.common.utils.UserUtils;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.guardprovider.aidl.IAntiVirusServer;
import com.miui.permcenter.PermissionUtils;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import notification.NotificationStatHelper;
import feature.FeatureId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import miui.os.Build;
import miui.process.ForegroundInfo;

public abstract class AntiFraudManager {
  /**
   * One shared listener instance, so unregisterForegroundListener removes exactly what
   * registerForegroundListener added. It returns false without scanning while the anti-fraud list
   * is disabled or the event has no package name, and true once a scan has been requested.
   */
  private static ForegroundInfoManager.ForegroundInfoListener foregroundListener =
      new ForegroundInfoManager.ForegroundInfoListener() {
        public boolean onForegroundInfoChanged(ForegroundInfo foregroundInfo) {
          if (!AntiFraudAppList.isEnabled()) {
            return false;
          }
          String curPackageName = foregroundInfo.mForegroundPackageName;
          if (TextUtils.isEmpty(curPackageName)) {
            return false;
          }
          scanSingleApp(Application.getInstance(), curPackageName);
          return true;
        }

        public FeatureId getId() {
          return FeatureId.ANTIVIRUS;
        }
      };

  static void rejectAppPermissions(Context context, String[] packages) {
    revokeDangerousPermissions(context, packages);
  }

  public static void registerForegroundListener() {
    if (!isAntiVirusSupported()) {
      return;
    }
    ForegroundInfoManager.getInstance().registerListener(foregroundListener);
  }

  public static void scheduleAutoScan(Context context) {
    if (!isAntiVirusSupported()) {
      return;
    }
    if (!AntivirusPrefs.isBackgroundAntiFraudScan(context)) {
      return;
    }
    // Elapsed whole days come from integer division of milliseconds. A last scan 6.9 days ago
    // gives 6 and returns early, so another automatic scan starts only after seven full days.
    long last = AntivirusPrefs.getAntiFraudScanTime(context);
    int days = (int) ((System.currentTimeMillis() - last) / 86400000L);
    if (days < 7) {
      return;
    }
    Intent scanAppsIntent = new Intent(context, GuardService.class);
    scanAppsIntent.setAction("action_anti_fraud_auto_scan_apps");
    context.startService(scanAppsIntent);
    // The time is stored when the service is started, not when the scan finishes, so a scan that
    // fails still waits out the next seven days.
    AntivirusPrefs.setAntiFraudScanTime(context, System.currentTimeMillis());
  }

  public static void scanInstalledApps(final Context context, final boolean isBackground) {
    // There are two executor hops: connect runs off the caller's thread, and onConnected
    // dispatches again so the server calls run in an executor task rather than inside the
    // callback.
    AsyncExecutor.execute(
        new Runnable() {
          public void run() {
            ServerConnector.getInstance(context)
                .connect(
                    new ServerConnector.ConnectionCallback() {
                      public void onConnected(final IAntiVirusServer connector) {
                        AsyncExecutor.execute(
                            new Runnable() {
                              public void run() {
                                try {
                                  String[] pkgs = connector.getVirusList();
                                  // An empty result skips saving, revoking and notifying.
                                  if (pkgs.length > 0) {
                                    // Saved before revoking, so the stored list already holds
                                    // these packages even if revocation throws and lands in the
                                    // catch.
                                    AntiFraudAppList.saveFraudApps(new ArrayList<>(Arrays.asList(pkgs)));
                                    rejectAppPermissions(context, pkgs);
                                    if (isBackground) {
                                      showDetectAppNotification(context, pkgs);
                                    }
                                  }
                                } catch (Exception e) {
                                  Log.e("AntiFraud", "detectAppsScan exception", e);
                                } finally {
                                  // Once onConnected has run, the connection is released whether
                                  // the work succeeded, found nothing or threw.
                                  ServerConnector.getInstance(context).disconnect();
                                }
                              }
                            });
                      }
                    });
          }
        });
  }

  public static void showUnsafeAppDialog(final Context context, final String packageName) {
    BackgroundExecutor.execute(
        new Runnable() {
          public void run() {
            // Only packages in the stored fraud list get a dialog; any other package returns
            // before permissions are read.
            if (!AntiFraudAppList.getFraudApps().contains(packageName)) {
              return;
            }
            HashMap<Long, Integer> permissions = PermissionUtils.getAppPermissions(context, UserUtils.getCurrentUserId(), packageName);
            // Ends true if any entry has state 3 or 6, because the loop breaks on the first match;
            // an empty map leaves it false. For entries with states 5 and 3, the result is true in
            // either iteration order.
            boolean permissionState = false;
            for (Long uid : permissions.keySet()) {
              int state = ((Integer) permissions.get(uid)).intValue();
              if (state == 3 || state == 6) {
                permissionState = true;
              } else {
                permissionState = false;
              }
              if (permissionState) {
                break;
              }
            }
            Intent detectIntent = new Intent(context, DialogService.class);
            detectIntent.setAction("com.miui.safepay.SHOW_UNSAFE_DETECT_APP_DIALOG");
            detectIntent.putExtra("pkgName", packageName);
            detectIntent.putExtra("permission_state", permissionState);
            context.startService(detectIntent);
          }
        });
  }

  public static void scanSingleApp(Context context, String packageName) {
    try {
      // Excluded packages are skipped before any package lookup.
      if (AntiFraudAppList.isExcluded(packageName)) return;
      // A package that is not installed makes getApplicationInfo throw NameNotFoundException,
      // which the catch logs instead of passing it up to the listener.
      ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
      // Only apps without the FLAG_SYSTEM bit are sent to GuardService, so system apps are not
      // scanned here.
      if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
        Intent intent = new Intent(context, GuardService.class);
        intent.setAction("action_anti_fraud_auto_scan_single_app");
        intent.putExtra("curPackageName", packageName);
        context.startService(intent);
      }
    } catch (Exception e) {
      Log.e("AntiFraud", "hookDetectUnsafeAppStart error, ", e);
    }
  }

  /**
   * International and tablet builds both return false, which turns off listener registration,
   * unregistration and automatic scans together.
   */
  public static boolean isAntiVirusSupported() {
    if (Build.IS_INTERNATIONAL_BUILD) {
      return false;
    }
    if (Build.IS_TABLET) {
      return false;
    }
    return true;
  }

  /**
   * A package is handled only while its rejected flag is unset. The flag is set after processing
   * even when no entry had state 3 or 6, so later scans skip it. For {a, b} with a already
   * flagged, only b is read and changed.
   */
  private static void revokeDangerousPermissions(Context context, String[] virusPackages) {
    int length = virusPackages.length;
    for (int i = 0; i < length; i++) {
      String pkg = virusPackages[i];
      if (!AntiFraudAppList.isPermissionRejected(pkg)) {
				StringBuilder sb = new StringBuilder();
				sb.append("rejectAntiFraudAppsPermission pkg : ");
				sb.append(pkg);
        Log.i("AntiFraud", sb.toString());
        HashMap<Long, Integer> apMap = PermissionUtils.getAppPermissions(context, UserUtils.getCurrentUserId(), pkg);
        Set<Long> users = apMap.keySet();
        PermissionManager pm = PermissionManager.getInstance(context);
        for (Long user : users) {
          int state = ((Integer) apMap.get(user)).intValue();
          // Only entries in state 3 or 6 are rewritten, each to 1 through setApplicationPermission
          // with that key; entries in other states are left as they are.
          if (state == 3 || state == 6) {
            pm.setApplicationPermission(user.longValue(), 1, new String[] {pkg});
          }
        }
        AntiFraudAppList.setPermissionRejected(pkg, true);
      }
    }
  }

  public static void unregisterForegroundListener() {
    if (!isAntiVirusSupported()) {
      return;
    }
    ForegroundInfoManager.getInstance().unregisterListener(foregroundListener);
  }

  /**
   * Only the first package is named in the text, and one package and several packages use
   * different strings. Null or empty input, a failed lookup or a blank label posts nothing.
   */
  public static void showDetectAppNotification(Context context, String[] pkgs) {
    String appLabel;
    if (pkgs != null && pkgs.length != 0) {
      try {
        appLabel = null;
        PackageManager pm = context.getPackageManager();
        String pkg = pkgs[0];
        ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
        if (appInfo != null) {
          CharSequence label = context.getPackageManager().getApplicationLabel(appInfo);
          if (label != null) {
            appLabel = label.toString();
          }
        }
      } catch (Exception e) {
        Log.e("AntiFraud", "showDetectAppNotification error, ", e);
        return;
      }
      if (TextUtils.isEmpty(appLabel)) {
        return;
      }
      CommonNotification.NotificationBuilder builder = new CommonNotification.NotificationBuilder(context);
      // The same 1013 serves as notification id, PendingIntent request code and notificationId
      // extra, so keep all three in step when changing it.
      builder.setId(1013);
      builder.setTagAndChannelId("com.miui.securitycenter", context.getString(R.string.antivirus_channel_name));
      builder.setSmallIcon(R.drawable.stat_notify_securitycenter);
      builder.setLargeIcon(R.drawable.stat_notify_securitycenter);
      builder.setOngoing(false);
      String content;
      if (pkgs.length == 1) {
        content = context.getResources().getString(R.string.antivirus_fraud_app_notification_only_one, appLabel);
      } else {
        content = context.getResources().getString(R.string.antivirus_fraud_app_notification, appLabel);
      }
      builder.setText(content);
      builder.setTitle(context.getString(R.string.antivirus_fraud_app_handle));
      builder.setPriority(2);
      builder.setVisibility(1);
      Intent intent = new Intent("miui.intent.action.ANTI_VIRUS");
      intent.putExtra("enter_homepage_way", "notification");
      intent.putExtra("notificationId", 1013);
      // FLAG_ONE_SHOT lets the intent be sent only once, and FLAG_IMMUTABLE stops whoever sends it
      // from filling in or changing its extras.
      builder.setContentPendingIntent(PendingIntent.getActivity(context, 1013, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
      builder.build().show();
      // Recorded only after the notification is shown, so the early returns record nothing.
      NotificationStatHelper.trackNotificationStat("module_show", "Antivirus", 1013);
    }
  }
}

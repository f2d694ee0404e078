/*
 * Static helpers that keep background features running: they sync image protection with its
 * service and a global setting, start app prediction, app management and operation-list collection
 * services, and refresh prediction widgets through a background task and broadcasts. Other helpers
 * open the task manager screen, resolve the current home activity, answer platform and device
 * checks, and report prediction analytics events. The class holds no state of its own, and each
 * method reads preferences, settings or AppFilterUtils at call time.
 */
package app.feature;

import melveNo.TaskScheduler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import app.common.DeviceFeatureUtils;
import app.predict.InitTask;

import com.miui.ai.service.OperationListCollectService;
import com.miui.analytics.AnalyticsUtil;
import com.miui.applicationmanagement.AppManagementService;
import com.miui.apppredict.service.AppPredictService;
import com.miui.apppredict.utils.AppFilterUtils;
import com.miui.autotask.activity.TaskManagerActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.securitycenter.Application;
import com.miui.securityscan.fileobserver.ImageProtectService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.os.Build;

public abstract class AutoTaskUtils {
   public static boolean isNotificationIgnored(StatusBarNotification statusBarNotification) {
      return false;
   }

   public static void onPreferencesLoaded(Context context, SharedPreferences data, List<String> out) {
   }

   public static void onPackageSetAdded(Set<String> affectedPackages) {
   }

   public static void onPackageSetRemoved(Set<String> affectedPackages) {
   }

   /**
    * Does nothing unless the UI version check for 11 passes and the global trash check returns
    * false; only then does the protect flag choose between starting the service and clearing the
    * setting.
    */
   public static void syncImageProtect(Context context) {
      if (!DeviceFeatureUtils.isMiuiUiVersionAtLeast11()) {
         return;
      }

      if (PermissionFeatureFlags.checkGlobalTrash(context)) {
         return;
      }

      if (ImageProtectService.isProtectEnabled()) {
         startImageProtectService(context);
      } else if (VERSION.SDK_INT > VERSION_CODES.R) {
         Settings.Global.putInt(context.getContentResolver(), "protect_image", 0);
      }

   }

   public static void setImageProtectEnabled(Context context, boolean isEnabled) {
      ImageProtectService.setProtectEnabled(context, isEnabled);
   }

   private static void startImageProtectService(Context context) {
      Intent intent = new Intent(context, ImageProtectService.class);
      intent.putExtra("type", 1);
      context.startService(intent);
   }

   public static boolean isFeatureAvailable(Context context) {
      return true;
   }

   /**
    * resolveActivity returns null when nothing matches the home intent, so callers must check;
    * with no default home chosen, the match can be the system chooser rather than a launcher.
    */
   public static ResolveInfo getHomeActivityInfo(Context context) {
      Intent intent = new Intent("android.intent.action.MAIN");
      intent.addCategory("android.intent.category.HOME");
      return context.getPackageManager().resolveActivity(intent, 0);
   }

   public static boolean isAndroidPOrLater() {
      // P is API 28, which also gates starting and stopping operation-list collection below.
      return VERSION.SDK_INT >= VERSION_CODES.P;
   }

   public static boolean isPhone() {
      return !Build.IS_TABLET;
   }

   /**
    * Both conditions must hold, so zero widgets with prediction disabled still gives false.
    */
   public static boolean hasNoDesktopWidget() {
      return AppFilterUtils.getWidgetCount() == 0 && isPredictSupported();
   }

   public static boolean isPredictSupported() {
      return AppFilterUtils.isPredictEnabled();
   }

   /**
    * With SINGLE_TOP and CLEAR_TOP, an existing TaskManagerActivity in the task has the activities
    * above it cleared and receives this intent, openFrom included, through onNewIntent instead of
    * a second instance being created.
    */
   public static void openTaskManager(Context context, String openFrom) {
      Intent intent = new Intent(context, TaskManagerActivity.class);
      intent.putExtra("openFrom", openFrom);
      // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
   }

   /**
    * Sends up to three events: the suggest switch read from the stored train_enable flag, which
    * reports "1" when the flag was never written; the widget count as text; and an activation
    * event only when that count is above zero, so a count of 2 sends all three and a count of 0
    * sends two.
    */
   public static void trackPredictStats() {
      Map<String, String> params = new HashMap();
      params.put("ai_predict_open_suggest_switch", ((Context)Application.getInstance()).getSharedPreferences("sp_apppredict", 0).getBoolean("train_enable", true) ? "1" : "0");
      AnalyticsUtil.trackEvent("ai_predict_open_suggest_switch", params);
      int widgetCount = AppFilterUtils.getWidgetCount();
      Map<String, String> params2 = new HashMap();
      params2.put("ai_desktop_widget_count", String.valueOf(widgetCount));
      AnalyticsUtil.trackEvent("ai_desktop_widget_count", params2);
      if (widgetCount > 0) {
         AnalyticsUtil.trackEvent("ai_predict_daily_activate_units");
      }

   }

   public static void startAppPredictService(Context context) {
      AppPredictService.startPredict(context);
   }

   public static void startAppManagement(Context context) {
      AppManagementService.scheduleMergeJob(context);
   }

   public static void startOperationListCollect(Context context) {
      if (isAndroidPOrLater()) {
         // The service is started for the user returned by UserUtils.getServiceUser, not
         // necessarily the calling user.
         ReceiverUtils.startServiceAsUser(context, new Intent(context, OperationListCollectService.class), UserUtils.getServiceUser());
      }

   }

   public static void stopOperationListCollect(Context context) {
      if (isAndroidPOrLater()) {
         OperationListCollectService.startTrackTaskSize(context);
      }

   }

   /**
    * The service start runs first and on every call; the widget enabled flag then mirrors the
    * predict enabled flag, and the init task and refresh broadcasts follow only when prediction is
    * enabled and at least one widget exists.
    */
   public static void updateAppPredict(Context context) {
      context.startService(new Intent(context, AppPredictService.class));
      if (!AppFilterUtils.isPredictEnabled()) {
         AppFilterUtils.setWidgetEnabled(false);
         return;
      }

      AppFilterUtils.setWidgetEnabled(true);
      if (AppFilterUtils.getWidgetCount() > 0) {
         TaskScheduler.getInstance().runLight(new InitTask());
         Intent intent = new Intent();
         // Setting the package limits delivery of this internal refresh to receivers inside this
         // app.
         intent.setPackage(context.getPackageName());
         intent.setAction("com.miui.action.UPDATE_PREDICT_LIST");
         intent.putExtra("update_list_is_null", true);
         ReceiverUtils.sendBroadcastAsUser(context, intent, UserUtils.getBroadcastUser());
         // No package is set on this second broadcast, so any receiver registered for the action
         // under the broadcast user can get it.
         ReceiverUtils.sendBroadcastAsUser(context, new Intent("com.miui.action.UPDATE_PREDICT_LIST_EXTERNAL"), UserUtils.getBroadcastUser());
      }

   }
}

/*
 * Manages per-app storage isolation. It decides from package info whether an app's
 * external-storage access should be sandboxed, asks a content provider to recover an app's
 * isolated files, and removes the isolation mount through the system security service. A single
 * broadcast receiver is registered or dropped by updateBroadcastReceiver, depending on isolated
 * mode and the two pending-update flags. That receiver routes uid removal to handleUidEvent and
 * screen-off to a service start that processes the flags. handleUidEvent also reacts to
 * package-added and data-cleared intents, closing isolation for an updated app that no longer
 * qualifies.
 */
package com.miui.permcenter.isolate;

import app.settings.AppSettingsPrefs;

import app.cards.IsolateConfig;

import app.dns.PermissionGroupHelper;
import app.dns.SecurityThread;

import reflect.ReflectMethodInvoker;

import app.pkgmanager.reflect.PackageManagerReflectUtils;

import sandbox.SandboxProvider;
import sandbox.UidRemovedTask;

import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.securitycenter.Application;

import java.io.File;
import java.util.ArrayList;

public abstract class SandboxManager {
   /**
    * Pending-update flags read by handlePowerOff and updateBroadcastReceiver; volatile, so a write
    * on one thread is seen by reads on another without locking.
    */
   protected static volatile boolean updateDisablePkg;
   protected static volatile boolean updateAllPkg;
   /**
    * The one registered receiver, or null when none is registered; updateBroadcastReceiver relies
    * on null to avoid registering twice or unregistering nothing.
    */
   private static BroadcastReceiver receiver;

   static void onScreenOff() {
      handlePowerOff();
   }

   public static void onUidRemoved(int uid) {
      cleanUpUid(uid);
   }

   /**
    * Starts SandboxManagerService with message id 2 only when an update is pending, so a
    * screen-off with both flags false does nothing beyond the log line.
    */
   private static void handlePowerOff() {
      StringBuilder builder = new StringBuilder();
      builder.append("onPowerOff, UPDATE_DISABLE_PKG:");
      builder.append(updateDisablePkg);
      builder.append(" ,UPDATE_ALL_PKG:");
      builder.append(updateAllPkg);
      logDebug(builder.toString());
      if (updateDisablePkg || updateAllPkg) {
         Context context = (Context)Application.getInstance();
         Intent intent = new Intent(context, SandboxManagerService.class);
         intent.putExtra("extra_msg_id", 2);
         ((Context)Application.getInstance()).startService(intent);
      }

   }

   private static void logDebug(String message) {
      Log.d("SandboxManager", message);
   }

   /**
    * Starts the same service with message id 1, and only where the feature flag reports isolation
    * as supported.
    */
   public static void startSandboxService() {
      if (PermissionFeatureFlags.isIsolateSupported()) {
         Context context = (Context)Application.getInstance();
         Context serviceStarter = (Context)Application.getInstance();
         Intent intent = new Intent(context, SandboxManagerService.class);
         intent.putExtra("extra_msg_id", 1);
         serviceStarter.startService(intent);
      }

   }

   // An app needs isolation when it came from the package installer, is not excluded,
   // lacks scoped storage and requests external storage access.
   public static boolean needsFileIsolation(Context context, PackageInfo info) {
      if (info == null) {
         return false;
      }
      ApplicationInfo applicationInfo = info.applicationInfo;
      String packageName = applicationInfo.packageName;
      // Apps of user 999 are never isolated, whatever they request.
      if (999 == UserUtils.getUserId(applicationInfo.uid)) {
         return false;
      }
      if (PermissionFeatureFlags.isIsolatedMode() && isInstalledByPackageInstaller(packageName) && !isIsolateDisabled(packageName)) {
         String[] requestedPermissions = info.requestedPermissions;
         // A missing or empty permission list, or any scoped-storage level other than none, ends
         // in false; requestedPermissions is only filled when the package info was fetched with
         // the GET_PERMISSIONS flag, as handleUidEvent does.
         if (requestedPermissions != null && requestedPermissions.length > 0
                 && PermissionGroupHelper.getScopedStorageLevel(context, info.applicationInfo) == PermissionGroupHelper.ScopedStorageLevel.NO_SCOPED_STORAGE) {
            // For example, an app installed by com.miui.packageinstaller, not in the disabled
            // list, without scoped storage and requesting only READ_EXTERNAL_STORAGE returns true
            // at that first matching entry.
            for (String permission : info.requestedPermissions) {
               if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)
                       || "android.permission.READ_EXTERNAL_STORAGE".equals(permission)) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * Calls SandboxProvider's recover_isolate_app method and returns the extra_count it reports.
    * The result is -1 below API 29, when the call throws, or when it returns null. The package
    * name is added only when includePackage is set, and keepMounted travels under the KEY_EVENT
    * extra.
    */
   public static int recoverIsolateApp(String packageName, int uid, boolean keepMounted, boolean includePackage) {
      int count = -1;
      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt >= 29) {
         Bundle extras = new Bundle();
         extras.putInt("android.intent.extra.UID", uid);
         if (includePackage) {
            extras.putString("android.intent.extra.PACKAGE_NAME", packageName);
         }

         extras.putBoolean("android.intent.extra.KEY_EVENT", keepMounted);
         Bundle result = null;
         try {
            result = ((Context)Application.getInstance()).getContentResolver()
                    .call(SandboxProvider.getUri(), "recover_isolate_app", null, extras);
         } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("dealIsolateAppFiles exception for ");
            builder.append(packageName);
            Log.e("SandboxManager", builder.toString(), e);
         }
         if (result != null) {
            count = result.getInt("extra_count");
         }

         // Unless the caller keeps it mounted, the uid's isolation mount is removed through a
         // reflective call on the security service, whether or not recovery succeeded. For
         // example, cleanUpUid passes (null, uid, false, false): the bundle holds only the uid and
         // false, and the unmount runs.
         if (!keepMounted) {
            Context context = (Context)Application.getInstance();
            ReflectMethodInvoker.invoke("SandboxManager", (miui.security.SecurityManager)context.getSystemService(miui.security.SecurityManager.class), "unmountAppIsolate", new Class[]{Integer.TYPE}, uid);
         }
      }

      return count;
   }

   protected static boolean isInstalledByPackageInstaller(String packageName) {
      String installer = IsolateConfig.getInstallerPackageName((Application)Application.getInstance(), packageName);
      boolean fromInstaller;
      // Only these two installers count; a null installer name fails both equals checks and gives
      // false.
      if (!"com.miui.packageinstaller".equals(installer) && !"com.android.packageinstaller".equals(installer)) {
         fromInstaller = false;
      } else {
         fromInstaller = true;
      }

      return fromInstaller;
   }

   protected static void updateBroadcastReceiver() {
      // Registers when isolated mode is on or either update flag is set, and unregisters once none
      // holds; repeated calls in the same state change nothing.
      if (PermissionFeatureFlags.isIsolatedMode() || updateAllPkg || updateDisablePkg) {
         if (receiver == null) {
            receiver = new BroadcastReceiver() {
               @Override
               public void onReceive(Context context, Intent intent) {
                  String action = intent.getAction();
                  if ("android.intent.action.UID_REMOVED".equals(action)) {
                     SandboxManager.handleUidEvent(intent);
                  } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                     SandboxManager.onScreenOff();
                  }

               }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.UID_REMOVED");
            filter.addAction("android.intent.action.SCREEN_OFF");
            ReceiverUtils.registerReceiver((Context)Application.getInstance(), receiver, filter, 4);
            Log.i("SandboxManager", "updateBroadcastReceiver registerReceiver done");
         }
      } else if (receiver != null) {
         ((Context)Application.getInstance()).unregisterReceiver(receiver);
         receiver = null;
         Log.i("SandboxManager", "updateBroadcastReceiver unregisterReceiver done");
      }

   }

   private static boolean isIsolateDisabled(String packageName) {
      // The disabled list is read from app prefs on every call and defaults to empty, so an app
      // stays eligible unless its package name is listed.
      return AppSettingsPrefs.getStringList("HyperIsolateDisablePackage", new ArrayList()).contains(packageName);
   }

   /**
    * Passes no package name and does not keep the mount, so recovery is keyed by uid alone and the
    * mount point is removed.
    */
   private static void cleanUpUid(int uid) {
      recoverIsolateApp((String)null, uid, false, false);
      StringBuilder builder = new StringBuilder();
      builder.append(uid);
      builder.append(" has removed, move it's isolate file and delete mount point.");
      Log.w("SandboxManager", builder.toString());
   }

   public static void handleUidEvent(Intent intent) {
      if (!PermissionFeatureFlags.isIsolatedMode()) {
         return;
      }
      // A missing uid extra defaults to 0, whose app id is below 10000, so such intents fail the
      // check below.
      int uid = intent.getIntExtra("android.intent.extra.UID", 0);
      // Only third-party apps of the current user, never the 999 user
      if (UserUtils.getAppId(uid) >= 10000 && UserUtils.getUserId(uid) != 999 && UserUtils.getCurrentUserId() == UserUtils.getUserId(uid)) {
         String action = intent.getAction();
         boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
         StringBuilder builder = new StringBuilder();
         builder.append(action);
         builder.append(" , ");
         builder.append(uid);
         builder.append(" , ");
         builder.append(replacing);
         builder.append(" , ");
         builder.append(UserUtils.getCurrentUserId());
         logDebug(builder.toString());
         // A real uid removal, not part of a replace, schedules UidRemovedTask on the security
         // thread after 3000 ms, but only if HyperOS_Sandbox/<uid> exists under external storage.
         // The method returns either way, so this action never reaches the package handling below.
         if (!replacing && "android.intent.action.UID_REMOVED".equals(action)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append("HyperOS_Sandbox/");
            pathBuilder.append(uid);
            String sandboxPath = pathBuilder.toString();
            if (new File(externalStorageDirectory, sandboxPath).exists()) {
               SecurityThread.getHandler().postDelayed(new UidRemovedTask(uid), 3000L);
            }
            return;
         }
         Uri data = intent.getData();
         if (data == null) {
            return;
         }
         // The package name is the data URI's scheme-specific part; only PACKAGE_ADDED and
         // PACKAGE_DATA_CLEARED go further.
         String packageName = data.getSchemeSpecificPart();
         if (!"android.intent.action.PACKAGE_ADDED".equals(action)
                 && !"android.intent.action.PACKAGE_DATA_CLEARED".equals(action)) {
            return;
         }
         // Flag 4096 is PackageManager.GET_PERMISSIONS, which fills requestedPermissions for
         // needsFileIsolation; a null result ends the handling.
         PackageInfo info = PackageManagerReflectUtils.getPackageInfo(packageName, 4096, UserUtils.getUserId(uid));
         if (info == null) {
            return;
         }
         boolean needsIsolation = needsFileIsolation(Application.getInstance(), info);
         // Of the four combinations, only an update (replacing) that leaves the app not needing
         // isolation acts. A fresh install that needs isolation returns here; the other two cases
         // fall through with nothing to do.
         if (needsIsolation && !replacing) {
            return;
         }
         if (!needsIsolation && replacing) {
            AppOpsManager appOpsManager = (AppOpsManager)((Context)Application.getInstance()).getSystemService("appops");
            ApplicationInfo applicationInfo = info.applicationInfo;
            // Acts only when op 10047 currently has mode 1, the mode setIsolateAppOp writes for
            // enabled. The files are then recovered with the package name, the mount is removed,
            // and the op is set to mode 0.
            if (1 == AppOpsManagerCompat.checkOp(appOpsManager, 10047, applicationInfo.uid,
                    applicationInfo.packageName)) {
               recoverIsolateApp(applicationInfo.packageName, applicationInfo.uid, false, true);
               setIsolateAppOp(applicationInfo.packageName, applicationInfo.uid, false);
               StringBuilder closeBuilder = new StringBuilder();
               closeBuilder.append(action);
               closeBuilder.append(", close isolate for ");
               closeBuilder.append(info.applicationInfo.packageName);
               Log.w("SandboxManager", closeBuilder.toString());
            }
         }
      }
   }

   /**
    * Writes mode 1 for enabled and 0 for disabled on op 10047 for the given uid and package.
    */
   protected static void setIsolateAppOp(String packageName, int uid, boolean enabled) {
      AppOpsManagerCompat.setMode((AppOpsManager)((Context)Application.getInstance()).getSystemService("appops"), 10047, uid, packageName,
              enabled ? 1 : 0);
   }
}

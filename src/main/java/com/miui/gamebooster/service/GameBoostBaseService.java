/*
 * An abstract base service that tracks three kinds of device state and notifies subclasses when
 * that state changes: whether the display is folded, whether a global device-guard lock is on, and
 * task-stack changes. onCreate registers a fold listener (only when the subclass reports support),
 * a task-stack listener (only when the subclass supplies a foreground listener) and a guard
 * broadcast receiver, and onDestroy undoes all three. Fold changes after the first one call the
 * subclass's dispatchRunningInfo. Helper methods read the real top activity and compare it against
 * the static package-to-class whitelists.
 */
package com.miui.gamebooster.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.IDisplayFoldListener;

import com.miui.common.utils.ReceiverUtils;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.TopActivityUtils;

import app.beauty.BeautyUtils;
import compat.RunningTaskInfoCompat;
import conversation.ConversationManager;
import feature.flags.FeatureFlags;
import app.turbo.util.ReflectUtils;
import reflect.ReflectionUtils;

import java.util.Arrays;
import java.util.List;

import miui.process.ForegroundInfo;

public abstract class GameBoostBaseService extends Service {
   private static final ArrayMap<String, String> sMiuiActivityWhitelist;
   private static final ArrayMap<String, String> sSecurityActivityWhitelist;
   /**
    * Written only by the fold listener, and true only when the device is foldable and the last
    * callback reported folded.
    */
   private boolean mFolded;
   /**
    * Starts true so that the first fold callback, which carries the initial state, is not passed
    * to dispatchRunningInfo.
    */
   private boolean mFirstFold;
   /**
    * Set in onCreate from the feature flags, then overwritten by each guard broadcast.
    */
   private boolean mGuardLocked;
   private GameBoostBaseService.DisplayFoldListener mFoldListener;
   private final Object mLock;
   private ServiceConnection mServiceConnection;
   private final BroadcastReceiver mGuardReceiver;
   /**
    * Volatile so a write is visible to other threads; it stays false if registration was skipped
    * or threw, which makes unregisterTaskListener do nothing in those cases.
    */
   private volatile boolean mTaskListenerRegistered;
   private final TaskStackWatcher mTaskStackListener;

   public GameBoostBaseService() {
      this.mFolded = false;
      this.mFirstFold = true;
      this.mGuardLocked = false;
      this.mFoldListener = new GameBoostBaseService.DisplayFoldListener();
      this.mLock = new Object();
      this.mServiceConnection = new ServiceConnection() {
         @Override
         public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("EntertainmentService", "onServiceConnected: " + service);
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
            Log.i("EntertainmentService", "onServiceDisconnected: " + name);
         }
      };
      this.mGuardReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            if ("miui.intent.action.GLOBAL_DEVICE_GUARD_STATE_CHANGED".equals(intent.getAction())) {
               Log.i("EntertainmentService", "global guard state change");
               // A broadcast without the extra counts as unlocked.
               GameBoostBaseService.this.mGuardLocked = intent.getBooleanExtra("lock_state", false);
            }

         }
      };
      this.mTaskStackListener = new TaskStackWatcher(this);
   }

   /**
    * Calls ProcessManager.getForegroundInfo by reflection and resets the flags on the result
    * before returning it. Any failure, including a null result that makes resetFlags throw, is
    * caught and returns null, so callers must check for null.
    */
   protected static ForegroundInfo getForegroundInfo() {
      try {
         ForegroundInfo foregroundInfo = (ForegroundInfo)reflect.ReflectChain.ReflectBuilder.forName("miui.process.ProcessManager").call("getForegroundInfo", null).get();
         foregroundInfo.resetFlags();
         return foregroundInfo;
      } catch (Exception e) {
         Log.e("EntertainmentService", "getForegroundPackageName exception: ", e);
         return null;
      }
   }

   private void registerGuardReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("miui.intent.action.GLOBAL_DEVICE_GUARD_STATE_CHANGED");
      // Passing a permission means only senders that hold it can deliver this broadcast.
      ReceiverUtils.registerReceiver(this, this.mGuardReceiver, filter, "com.miui.globalguard.permission.DEVICE_GUARD_EVENT", null, 2);
   }

   private void unregisterGuardReceiver() {
      try {
         // unregisterReceiver throws if the receiver is not registered; catching it lets onDestroy
         // go on.
         this.unregisterReceiver(this.mGuardReceiver);
      } catch (Exception e) {
         Log.e("EntertainmentService", "onDestroy: ", e);
      }

   }

   protected abstract ForegroundInfoManager.ForegroundInfoListener getForegroundInfoListener();

   /**
    * Returns false unless conversation is both supported and enabled. If no top component can be
    * found, empty package and class strings are still passed to the split-screen check.
    */
   protected boolean isGameForeground() {
      if (ConversationManager.isConversationSupported() && ConversationManager.isConversationEnabled()) {
         String packageName = "";
         String className = "";
         ComponentName component;
         // Newer releases no longer expose running tasks through ActivityManager
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            component = TopActivityUtils.getTopComponent(TopActivityUtils.getTopTaskInfo());
            if (component != null) {
               packageName = component.getPackageName();
               className = component.getClassName();
            }
         } else {
            ActivityManager am = (ActivityManager)this.getSystemService("activity");
            // A limit of 1 asks for just the top task.
            List<RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
               component = RunningTaskInfoCompat.getComponentName((RunningTaskInfo)runningTaskInfo.get(0));
               if (component != null) {
                  packageName = component.getPackageName();
                  className = component.getClassName();
               }
            }
         }

         return BeautyUtils.getInstance().isSplitScreenSupported(true, packageName, className);
      } else {
         return false;
      }
   }

   protected boolean isFolded() {
      return this.mFolded;
   }

   protected boolean isGuardLocked() {
      return this.mGuardLocked;
   }

   /**
    * The argument is used only as a map key; the top activity's own package is never compared. For
    * example, "com.miui.securitycenter" splits into two class names, and the method returns true
    * only if the top activity's class equals one of them. An unknown package or a null top
    * activity returns false.
    */
   protected boolean isSecurityCenterActivity(String packageName) {
      boolean isSecurityActivity = false;
      if (sSecurityActivityWhitelist.containsKey(packageName)) {
         ComponentName realTopActivity = TopActivityUtils.getTopComponent(TopActivityUtils.getTopTaskInfo());
         if (realTopActivity != null) {
            isSecurityActivity = Arrays.asList(TextUtils.split(sSecurityActivityWhitelist.get(packageName), ",")).contains(realTopActivity.getClassName());
         }
      }

      return isSecurityActivity;
   }

   protected boolean isFoldedOnSupportedDevice() {
      // On hardware without fold support this returns false, whatever mFolded holds.
      return HardwareSupportUtils.isFoldSupported() ? this.mFolded : false;
   }

   protected boolean isResolverActivity(String packageName) {
      boolean isResolverActivity = false;
      // Unlike the security check, this needs an exact match with a single class name.
      if (sMiuiActivityWhitelist.containsKey(packageName)) {
         ComponentName realTopActivity = TopActivityUtils.getTopComponent(TopActivityUtils.getTopTaskInfo());
         if (realTopActivity != null && TextUtils.equals(realTopActivity.getClassName(), (CharSequence)sMiuiActivityWhitelist.get(packageName))) {
            isResolverActivity = true;
         }
      }

      return isResolverActivity;
   }

   protected abstract void dispatchRunningInfo();

   /**
    * Looks up ActivityTaskManager's service object and passes the watcher to
    * registerTaskStackListener, both by reflection, typed as ITaskStackListener. The flag is set
    * only after both calls succeed; failures are just logged.
    */
   protected void registerTaskListener() {
      try {
         if (this.getForegroundInfoListener() == null) {
            Log.i("EntertainmentService", "no need register ProcessMonitorListener");
            return;
         }

         Object iam = ReflectionUtils.callStaticMethod(Class.forName("android.app.ActivityTaskManager"), "getService", null);
         ReflectionUtils.callMethod(iam, null, "registerTaskStackListener", new Class[]{Class.forName("android.app.ITaskStackListener")}, this.mTaskStackListener);
         Log.i("EntertainmentService", "registerTaskChangeListener");
         this.mTaskListenerRegistered = true;
      } catch (Exception e) {
         Log.e("EntertainmentService", "registerTaskChangeListener exception: " + e);
      }

   }

   @Override
   public void onCreate() {
      super.onCreate();
      // The same isServiceSupported check guards the matching unregister call in onDestroy.
      if (this.isServiceSupported()) {
         ScreenUtils.registerFoldListener(this.mFoldListener);
      }

      this.registerTaskListener();
      // The lock starts on only when debug and test mode are both on; guard broadcasts can change
      // it later.
      this.mGuardLocked = FeatureFlags.isDebugMode() && FeatureFlags.isTestMode();
      this.registerGuardReceiver();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (this.isServiceSupported()) {
         ScreenUtils.unregisterFoldListener(this.mFoldListener);
      }

      this.unregisterTaskListener();
      this.unregisterGuardReceiver();
   }

   protected abstract boolean isServiceSupported();

   protected void unregisterTaskListener() {
      // The flag is cleared only when the unregister call succeeds, so after a failure a later
      // call tries again.
      if (this.mTaskListenerRegistered) {
         try {
            Object iam = ReflectionUtils.callStaticMethod(Class.forName("android.app.ActivityTaskManager"), "getService", null);
            ReflectionUtils.callMethod(iam, null, "unregisterTaskStackListener", new Class[]{Class.forName("android.app.ITaskStackListener")}, this.mTaskStackListener);
            this.mTaskListenerRegistered = false;
         } catch (Exception e) {
            Log.e("EntertainmentService", "unregisterTaskChangeListener exception: " + e);
         }

      }
   }

   static {
      // Maps a package to the activity class that counts as a match (in the security list, a comma
      // separated list of classes). A package matches only when the real top activity has exactly
      // one of those class names.
      sMiuiActivityWhitelist = new ArrayMap();
      sSecurityActivityWhitelist = new ArrayMap();
      sMiuiActivityWhitelist.put("com.miui.securitycore", "com.miui.xspace.ui.activity.XSpaceResolveActivity");
      sMiuiActivityWhitelist.put("android", "com.android.internal.app.MiuiResolverActivity");
      sSecurityActivityWhitelist.put("com.miui.securitycenter", "com.miui.permcenter.settings.InstalledPermissionDialog,com.miui.wakepath.ui.ConfirmStartActivity");
   }

   /**
    * Binder callback that keeps mFolded current and, after the first callback, tells the subclass
    * to dispatch again.
    */
   private class DisplayFoldListener extends IDisplayFoldListener.Stub {
      private DisplayFoldListener() {
      }

      public void onDisplayFoldChanged(int displayId, boolean folded) {
         Log.i("EntertainmentService", "onDisplayFoldChanged " + folded + ", isFirst : " + GameBoostBaseService.this.mFirstFold);
         // Example: if a non-foldable device reports folded=true, mFolded stays false.
         GameBoostBaseService.this.mFolded = HardwareSupportUtils.isFoldableDevice() && folded;
         // The first callback only reports the initial state
         if (GameBoostBaseService.this.mFirstFold) {
            GameBoostBaseService.this.mFirstFold = false;
         } else {
            GameBoostBaseService.this.dispatchRunningInfo();
         }

      }
   }
}

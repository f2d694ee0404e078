/*
 * Applies app-op modes to a list of apps on a background thread, then runs an optional callback on
 * the main thread. doInBackground delegates to applyModes, which sets op 10037 for each app from
 * the restricted flag, repeats that for a second user when needed, sets op 10038, and updates the
 * model. onPostExecute passes the result to onPostResult, which invokes the callback.
 */
package permission.ui;

import functions.NoArgFunction;

import android.app.AppOpsManager;
import android.os.AsyncTask;

import com.miui.common.utils.UserUtils;
import com.miui.common.utils.AppListUtils;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permcenter.model.PermissionAppInfo;
import com.miui.securitycenter.Application;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public final class AppOpsModeTask extends AsyncTask {
   private final AppOpsManager appOpsManager;
   private final List packages;
   private final boolean restricted;
   /**
    * Held weakly, so the callback runs only if something else still keeps it reachable; stays null
    * until setCallback is called.
    */
   private WeakReference callbackRef;

   public AppOpsModeTask(AppOpsManager mAppOpsManager, List mPackages, boolean restricted) {
      super();
      this.appOpsManager = mAppOpsManager;
      this.packages = mPackages;
      this.restricted = restricted;
   }

   protected Boolean applyModes(Object... objects) {
      // The list is iterated on the worker thread, so it must not change until the task finishes.
      Iterator iterator = this.packages.iterator();

      while(iterator.hasNext()) {
         PermissionAppInfo appInfo = (PermissionAppInfo)iterator.next();
         // restricted ^ true is simply !restricted, so restricted true gives mode 0 and false
         // gives mode 1.
         AppOpsUtilsCompat.setMode(this.appOpsManager, appInfo.getPackageName(), appInfo.getUid(), 10037, this.restricted ^ true ? 1 : 0);
         // Apply the same mode to the copy installed for user 999 when running as the owner user
         if (UserUtils.getCurrentUserId() == 0 && AppListUtils.isInstalledAsUser(Application.getInstance(), appInfo.getPackageName(), 999)) {
            AppOpsUtilsCompat.setMode(this.appOpsManager, appInfo.getPackageName(), UserUtils.getUidForUser(999, appInfo.getUid()), 10037, this.restricted ^ true ? 1 : 0);
         }

         // Sets op 10038 to mode 1 for the app's uid under user 0, whatever restricted is.
         AppOpsUtilsCompat.setMode(this.appOpsManager, appInfo.getPackageName(), UserUtils.getUidForUser(0, appInfo.getUid()), 10038, 1);
         // The adapter reads this flag through isSystemApp to set each app row's switch.
         appInfo.setSystemApp(this.restricted);
      }

      // Never returns false, so the result check in onPostResult always passes.
      return true;
   }

   protected void onPostResult(boolean result) {
      if (result) {
         // A cancelled task skips the callback.
         if (!this.isCancelled()) {
            Reference ref = this.callbackRef;
            if (ref != null) {
               NoArgFunction callback = (NoArgFunction)ref.get();
               if (callback != null) {
                  callback.invoke();
               }
            }
         }
      }
   }

   public final void setCallback(NoArgFunction callback) {
      // Must be called before the task finishes; the reference is read only once, in onPostResult.
      this.callbackRef = new WeakReference(callback);
   }

   @Override
   public Object doInBackground(Object[] objects) {
      return this.applyModes(objects);
   }

   @Override
   public void onPostExecute(Object o) {
      this.onPostResult((Boolean)o);
   }
}

package privitor;

import android.content.Context;

/**
 * Captures a context and package name so PriviTorManager.launchGame can be run later, for
 * example when posted.
 */
public final class PackageLaunchTask implements Runnable {
   public final Context context;
   public final String packageName;

   public PackageLaunchTask(Context context, String packageName) {
      this.context = context;
      this.packageName = packageName;
   }

   @Override
   public final void run() {
      PriviTorManager.launchGame(this.context, this.packageName);
   }
}

/*
 * Runnable that, when run, calls UserSwitchReceiver.onUserSwitch with the context captured at
 * construction.
 */
package privitor;

import android.content.Context;

public final class ClearCacheTask implements Runnable {
   public final Context context;

   public ClearCacheTask(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      UserSwitchReceiver.onUserSwitch(this.context);
   }
}

/*
 * Wraps an intent in a Runnable that passes it to UninstallAppReceiver.handleUninstall when run.
 */
package com.miui.dock;

import android.content.Intent;

public final class IntentRunnable implements Runnable {
   public final Intent intent;

   public IntentRunnable(Intent intent) {
      super();
      this.intent = intent;
   }

   @Override
   public final void run() {
      UninstallAppReceiver.handleUninstall(this.intent);
   }
}

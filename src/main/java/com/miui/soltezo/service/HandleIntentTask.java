package com.miui.soltezo.service;

import android.content.Intent;

/**
 * Holds only the intent, and run passes it to SolteZoActionReceiver.handleIntent.
 */
public final class HandleIntentTask implements Runnable {
   public final Intent intent;

   public HandleIntentTask(Intent intent) {
      this.intent = intent;
   }

   @Override
   public final void run() {
      SolteZoActionReceiver.handleIntent(this.intent);
   }
}

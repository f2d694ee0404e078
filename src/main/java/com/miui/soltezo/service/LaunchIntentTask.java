/*
 * Captures a DockWindowManagerService and an Intent at construction; when run, it hands that
 * intent to the service's launchIntent, so the launch happens wherever the task runs.
 */
package com.miui.soltezo.service;

import android.content.Intent;

public final class LaunchIntentTask implements Runnable {
   public final Intent intent;
   public final DockWindowManagerService service;

   public LaunchIntentTask(DockWindowManagerService service, Intent intent) {
      this.service = service;
      this.intent = intent;
   }

   @Override
   public final void run() {
      this.service.launchIntent(this.intent);
   }
}

/*
 * A Runnable that calls scheduleDock on the DockWindowManagerService it was given, whenever
 * something runs it later.
 */
package com.miui.soltezo.service;

public final class ScheduleDockTask implements Runnable {
   public final DockWindowManagerService service;

   public ScheduleDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.scheduleDock();
   }
}

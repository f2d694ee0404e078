/*
 * A Runnable that calls releaseDock on the DockWindowManagerService it was given, whenever
 * something runs it later.
 */
package com.miui.soltezo.service;

public final class ReleaseDockTask implements Runnable {
   public final DockWindowManagerService service;

   public ReleaseDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.releaseDock();
   }
}

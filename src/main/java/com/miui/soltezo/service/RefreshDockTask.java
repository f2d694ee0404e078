/*
 * A Runnable that calls refreshDock on the DockWindowManagerService it was given, whenever
 * something runs it later.
 */
package com.miui.soltezo.service;

public final class RefreshDockTask implements Runnable {
   public final DockWindowManagerService service;

   public RefreshDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.refreshDock();
   }
}

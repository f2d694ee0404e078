/*
 * A Runnable that calls updateDock on the DockWindowManagerService it was given, whenever
 * something runs it.
 */
package com.miui.soltezo.service;

public final class UpdateDockTask implements Runnable {
   public final DockWindowManagerService service;

   public UpdateDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.updateDock();
   }
}

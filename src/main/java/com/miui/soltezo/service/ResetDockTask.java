/*
 * A Runnable that calls resetDock on the DockWindowManagerService it was given, whenever something
 * runs it.
 */
package com.miui.soltezo.service;

public final class ResetDockTask implements Runnable {
   public final DockWindowManagerService service;

   public ResetDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.resetDock();
   }
}

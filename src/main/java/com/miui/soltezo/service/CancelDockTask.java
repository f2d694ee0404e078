/*
 * A Runnable that calls cancelDock on the DockWindowManagerService it was given, whenever
 * something runs it.
 */
package com.miui.soltezo.service;

public final class CancelDockTask implements Runnable {
   public final DockWindowManagerService service;

   public CancelDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.cancelDock();
   }
}

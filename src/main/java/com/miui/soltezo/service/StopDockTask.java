/*
 * A Runnable that calls stopDock on the DockWindowManagerService it was given, whenever something
 * runs it.
 */
package com.miui.soltezo.service;

public final class StopDockTask implements Runnable {
   public final DockWindowManagerService service;

   public StopDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.stopDock();
   }
}

/*
 * A Runnable that calls applyDock on the DockWindowManagerService it was given, whenever something
 * runs it.
 */
package com.miui.soltezo.service;

public final class ApplyDockTask implements Runnable {
   public final DockWindowManagerService service;

   public ApplyDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.applyDock();
   }
}

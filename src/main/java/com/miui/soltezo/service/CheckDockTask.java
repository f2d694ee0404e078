/*
 * A Runnable that calls checkDock on the DockWindowManagerService it was given, whenever something
 * runs it.
 */
package com.miui.soltezo.service;

public final class CheckDockTask implements Runnable {
   public final DockWindowManagerService service;

   public CheckDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.checkDock();
   }
}

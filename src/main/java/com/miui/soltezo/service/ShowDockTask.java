/*
 * A Runnable that calls showDock on the DockWindowManagerService it was given, whenever something
 * runs it.
 */
package com.miui.soltezo.service;

public final class ShowDockTask implements Runnable {
   public final DockWindowManagerService service;

   public ShowDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.showDock();
   }
}

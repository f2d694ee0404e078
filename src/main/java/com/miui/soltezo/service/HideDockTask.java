/*
 * A Runnable that calls hideDock on the DockWindowManagerService it was given, whenever something
 * runs it.
 */
package com.miui.soltezo.service;

public final class HideDockTask implements Runnable {
   public final DockWindowManagerService service;

   public HideDockTask(DockWindowManagerService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.hideDock();
   }
}

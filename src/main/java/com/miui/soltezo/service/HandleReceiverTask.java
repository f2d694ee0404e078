/*
 * A Runnable that calls handleReceiver on the DockWindowManagerService.DockRefreshTask it was
 * given at construction, whenever something runs it.
 */
package com.miui.soltezo.service;

public final class HandleReceiverTask implements Runnable {
   public final DockWindowManagerService.DockRefreshTask service;

   public HandleReceiverTask(DockWindowManagerService.DockRefreshTask service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.handleReceiver();
   }
}

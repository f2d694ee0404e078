/*
 * A Runnable that calls handleService on the SwipeUnlockObserver it was given, whenever something
 * runs it.
 */
package com.miui.soltezo.service;

public final class HandleServiceTask implements Runnable {
   public final SwipeUnlockObserver service;

   public HandleServiceTask(SwipeUnlockObserver service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.handleService();
   }
}

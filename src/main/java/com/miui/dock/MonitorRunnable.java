/*
 * Wraps a ForegroundInfoListener in a Runnable that calls
 * ForegroundInfoListener.invokeSlideOutTips on it when run.
 */
package com.miui.dock;

public final class MonitorRunnable implements Runnable {
   public final ForegroundInfoListener service;

   public MonitorRunnable(ForegroundInfoListener service) {
      super();
      this.service = service;
   }

   @Override
   public final void run() {
      ForegroundInfoListener.invokeSlideOutTips(this.service);
   }
}

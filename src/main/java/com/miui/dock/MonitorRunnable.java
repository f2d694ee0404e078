package com.miui.dock;

/**
 * Defers the slide-out tips call for the held listener until run.
 */
public final class MonitorRunnable implements Runnable {
   public final DockMonitorService.ForegroundInfoListener service;

   public MonitorRunnable(DockMonitorService.ForegroundInfoListener service) {
      super();
      this.service = service;
   }

   @Override
   public final void run() {
      DockMonitorService.ForegroundInfoListener.invokeSlideOutTips(this.service);
   }
}

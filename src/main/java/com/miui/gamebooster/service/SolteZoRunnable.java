package com.miui.gamebooster.service;

/**
 * Runnable that passes its held service to SolteZoService.performTask when run.
 */
public final class SolteZoRunnable implements Runnable {
   public final SolteZoService service;

   public SolteZoRunnable(SolteZoService solteZoService) {
      this.service = solteZoService;
   }

   @Override
   public final void run() {
      SolteZoService.performTask(this.service);
   }
}

/*
 * Forwards each PerformanceModeManager mode change to the static hook of the PerformancePanelView
 * it holds, which refreshes that panel with the unsupported flag and the mode.
 */
package com.miui.gamebooster.windowmanager.newbox;

import performance.PerformanceModeManager;

public final class ModeChangeListener implements PerformanceModeManager.PerformanceListener {
   public final PerformancePanelView panel;

   public ModeChangeListener( PerformancePanelView panel) {
      this.panel = panel;
   }

   @Override
   public final void onModeChanged(final boolean deviceUnsupported, final boolean performanceMode) {
      PerformancePanelView.onFrameRateStateChanged(this.panel, deviceUnsupported, performanceMode);
   }
}

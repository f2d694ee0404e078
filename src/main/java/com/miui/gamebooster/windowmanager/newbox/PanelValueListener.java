/*
 * Adapts FrameRateView's three-value callback to PerformancePanelView, casting each argument to
 * Integer and passing them in order to handleValuesUpdate.
 */
package com.miui.gamebooster.windowmanager.newbox;

import kotlin.jvm.functions.Function3;

public final class PanelValueListener implements Function3 {
   public final PerformancePanelView panel;

   public PanelValueListener( PerformancePanelView panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      return PerformancePanelView.handleValuesUpdate(this.panel, (Integer)first, (Integer)second, (Integer)third);
   }
}

/*
 * Defines the callback a brightness slider uses to report drag start and stop.
 */
package com.miui.soltezo.brightness;

public interface BrightnessSlider {
   // 回调接口：开始/停止拖动时回调
   public interface OnChangedListener {
      void onTrackingStarted(int progress);
      void onTrackingStopped(int progress);
   }
}

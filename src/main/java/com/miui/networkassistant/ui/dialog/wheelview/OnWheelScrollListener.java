/*
 * WheelView reports the picker's touch-scroll state as started and its idle state as finished;
 * fling reaches neither method.
 */
package com.miui.networkassistant.ui.dialog.wheelview;

/** Told when the user starts and stops scrolling a wheel. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheelView);

    void onScrollingFinished(WheelView wheelView);
}

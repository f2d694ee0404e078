/*
 * Describes what the backdrop blur needs from a blurred view: its outline, style, view root, size,
 * screen position and requested sampling period, plus a way to ask for a redraw.
 */
package com.miui.blur.sdk.backdrop;

import android.graphics.Outline;
import android.view.ViewRootImpl;

import androidx.annotation.RequiresApi;

public interface BlurDrawInfo {
    static final int DEFAULT_SAMPLING_PERIOD_NS = 20000000;

    void getBlurOutline(Outline outline);

    @RequiresApi(api = 30)
    BlurStyle getBlurStyle();

    ViewRootImpl getBlurViewRootImpl();

    int getHeight();

    void getLocationOnScreen(int[] location);

    int getRequestedSamplingPeriodNs();

    int getWidth();

    void postInvalidateOnAnimation();
}

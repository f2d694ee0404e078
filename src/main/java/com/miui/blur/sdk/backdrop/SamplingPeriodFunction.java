/*
 * ToIntFunction that casts each element to BlurDrawInfo and returns its requested sampling period
 * in nanoseconds.
 */
package com.miui.blur.sdk.backdrop;

import java.util.function.ToIntFunction;

public final class SamplingPeriodFunction implements ToIntFunction {
    @Override
    public final int applyAsInt(Object obj) {
        return ((BlurDrawInfo) obj).getRequestedSamplingPeriodNs();
    }
}

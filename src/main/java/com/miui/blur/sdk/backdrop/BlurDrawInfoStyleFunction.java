/*
 * ToIntFunction that casts each element to BlurDrawInfo and returns its render period in
 * nanoseconds from BlurBackdropRenderer.getRenderPeriodNs.
 */
package com.miui.blur.sdk.backdrop;

import java.util.function.ToIntFunction;

public final class BlurDrawInfoStyleFunction implements ToIntFunction {
    @Override
    public final int applyAsInt(Object obj) {
        return BlurBackdropRenderer.getRenderPeriodNs((BlurDrawInfo) obj);
    }
}

/*
 * Static defaults for BlurDrawInfo: the default style and a 20,000,000 ns (20 ms) sampling period;
 * the instance argument is ignored.
 */
package com.miui.blur.sdk.backdrop;

public abstract class BlurDrawInfoDefaults {
    public static BlurStyle getDefaultBlurStyle(BlurDrawInfo instance) {
        return BlurStyle.DEFAULT;
    }

    public static int getSamplingPeriodNs(BlurDrawInfo instance) {
        return 20000000;
    }
}

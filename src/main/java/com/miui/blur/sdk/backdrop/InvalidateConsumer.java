/*
 * Consumer that asks each BlurDrawInfo it receives to redraw on the next animation frame.
 */
package com.miui.blur.sdk.backdrop;

import java.util.function.Consumer;

public final class InvalidateConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        ((BlurDrawInfo) obj).postInvalidateOnAnimation();
    }
}

/*
 * Consumer that casts each element to GraphicBuffer and passes it to the renderer's
 * handleGraphicBuffer; an element of another type throws ClassCastException.
 */
package com.miui.blur.sdk.backdrop;

import android.graphics.GraphicBuffer;

import java.util.function.Consumer;

public final class GraphicBufferConsumer implements Consumer {
    public final BlurBackdropRenderer renderer;

    public GraphicBufferConsumer(BlurBackdropRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void accept(Object obj) {
        this.renderer.handleGraphicBuffer((GraphicBuffer) obj);
    }
}

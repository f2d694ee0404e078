// Stand-in for the maker's backdrop-blur SDK (com.miui.blur.sdk.backdrop.BlurBackdropRenderer), written from its callers in this tree.
package com.miui.blur.sdk.backdrop;

import android.graphics.GraphicBuffer;

/** Renders the blurred backdrop of the views it serves. This build has no blur engine, so nothing is rendered. */
public class BlurBackdropRenderer {
    /** The sampling period the view asks for, in nanoseconds. */
    public static int getRenderPeriodNs(BlurDrawInfo info) {
        return info.getRequestedSamplingPeriodNs();
    }

    /** Nothing to refresh without a blur engine. */
    public void refresh() {
    }

    /** A captured backdrop buffer; without a blur engine it is not used. */
    public void handleGraphicBuffer(GraphicBuffer buffer) {
    }

    /** One render pass. */
    public static class BlurRenderTask {
        /** Nothing is rendered without a blur engine. */
        public void execute() {
        }
    }
}

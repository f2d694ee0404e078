// Stand-in for the maker's backdrop-blur SDK (com.miui.blur.sdk.backdrop.BlurStyle), written from its callers in this tree.
package com.miui.blur.sdk.backdrop;

import android.graphics.BlendMode;

/** How a blurred backdrop is tinted: a colour mixed in with a blend mode. */
public class BlurStyle {
    private final int blendColor;
    private final BlendMode blendMode;

    /** The untinted style. */
    public static final BlurStyle DEFAULT = new BlurStyle(0, null);

    private BlurStyle(int blendColor, BlendMode blendMode) {
        this.blendColor = blendColor;
        this.blendMode = blendMode;
    }

    public static class Builder {
        private int blendColor;
        private BlendMode blendMode;

        /** Adds the tint colour and the blend mode it is mixed in with. */
        public Builder a(int color, BlendMode mode) {
            this.blendColor = color;
            this.blendMode = mode;
            return this;
        }

        /** Builds the style; with no tint set, the backdrop is left untinted. */
        public BlurStyle b() {
            return new BlurStyle(blendColor, blendMode);
        }
    }
}

package app.screencapture;

import android.graphics.ColorSpace;

/**
 * Supplies ColorSpace.class as a parameter type for reflective method lookup.
 */
public abstract class ColorSpaceClass {

    public static Class getType() {
        return ColorSpace.class;
    }
}

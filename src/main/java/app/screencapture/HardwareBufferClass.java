package app.screencapture;

import android.hardware.HardwareBuffer;

/**
 * Supplies HardwareBuffer.class as a parameter type for reflective method lookup.
 */
public abstract class HardwareBufferClass {

    public static Class getType() {
        return HardwareBuffer.class;
    }
}

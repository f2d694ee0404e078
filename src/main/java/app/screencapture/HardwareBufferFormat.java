package app.screencapture;

import android.hardware.HardwareBuffer;

/**
 * Static pass-through for a buffer's pixel format; a null buffer throws NullPointerException.
 */
public abstract class HardwareBufferFormat {

    public static int getFormat(HardwareBuffer screenshot) {
        return screenshot.getFormat();
    }
}

package app.screencapture;

import android.hardware.HardwareBuffer;

/**
 * Static pass-through for a buffer's width; a null buffer throws NullPointerException.
 */
public abstract class HardwareBufferWidth {

    public static int getWidth(HardwareBuffer screenshot) {
        return screenshot.getWidth();
    }
}

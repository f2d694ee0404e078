package app.screencapture;

import android.hardware.HardwareBuffer;

/**
 * Static pass-through for a buffer's height; a null buffer throws NullPointerException.
 */
public abstract class HardwareBufferHeight {

    public static int getHeight(HardwareBuffer screenshot) {
        return screenshot.getHeight();
    }
}

package app.screencapture;

import android.hardware.HardwareBuffer;

/**
 * Releases the buffer handle; this handle must not be used after the call.
 */
public abstract class HardwareBufferCloser {

    public static void close(HardwareBuffer screenshot) {
        screenshot.close();
    }
}

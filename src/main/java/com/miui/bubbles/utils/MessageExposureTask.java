/*
 * Binds a message string and a FreeformMode at construction, so a later run call forwards both
 * unchanged to BubbleMessageTrackUtil.runBubbleMessageExposureTrack.
 */
package com.miui.bubbles.utils;

import com.miui.bubbles.data.FreeformMode;

public final class MessageExposureTask implements Runnable {
    public final String message;
    public final FreeformMode mode;

    public MessageExposureTask(String message, FreeformMode mode) {
        this.message = message;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BubbleMessageTrackUtil.runBubbleMessageExposureTrack(this.message, this.mode);
    }
}

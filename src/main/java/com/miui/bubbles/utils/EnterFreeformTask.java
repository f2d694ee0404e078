/*
 * Holds a message so that running this Runnable later forwards it to
 * BubbleMessageTrackUtil.runEnterFreeformTrack.
 */
package com.miui.bubbles.utils;

public final class EnterFreeformTask implements Runnable {
    public final String message;

    public EnterFreeformTask(String message) {
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BubbleMessageTrackUtil.runEnterFreeformTrack(this.message);
    }
}

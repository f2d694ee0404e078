/*
 * Runnable that, when run, calls BubbleMessageTrackUtil.runDailyTrack with no arguments.
 */
package com.miui.bubbles.utils;

public final class DailyTrackTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        BubbleMessageTrackUtil.runDailyTrack();
    }
}

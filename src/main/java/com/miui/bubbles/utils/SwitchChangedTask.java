/*
 * Runnable that carries one boolean, captured at construction, and passes it to
 * BubbleMessageTrackUtil.runBubbleSwitchChangedTrack when run.
 */
package com.miui.bubbles.utils;

public final class SwitchChangedTask implements Runnable {
    public final boolean flag;

    public SwitchChangedTask(boolean flag) {
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BubbleMessageTrackUtil.runBubbleSwitchChangedTrack(this.flag);
    }
}

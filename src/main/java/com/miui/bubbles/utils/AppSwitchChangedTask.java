/*
 * Packages a message and a flag into a Runnable that passes both unchanged to
 * BubbleMessageTrackUtil.runBubbleAppSwitchChangedTrack when run.
 */
package com.miui.bubbles.utils;

public final class AppSwitchChangedTask implements Runnable {
    public final boolean flag;
    public final String message;

    public AppSwitchChangedTask(String message, boolean flag) {
        this.message = message;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BubbleMessageTrackUtil.runBubbleAppSwitchChangedTrack(this.message, this.flag);
    }
}

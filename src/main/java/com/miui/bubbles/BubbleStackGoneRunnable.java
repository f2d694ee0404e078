package com.miui.bubbles;

import miui.app.MiuiFreeFormManager;

/**
 * Hides the pinned floating window of the bubble captured here, when run.
 */
public final class BubbleStackGoneRunnable implements Runnable {
    public final Bubble bubble;


    public BubbleStackGoneRunnable(Bubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public final void run() {
        MiuiFreeFormManager.hidePinFloatingWindow(this.bubble.stackId);
    }
}

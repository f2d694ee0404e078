/*
 * Defers invokeStatusBarStateChanged on a MiuiBubblesImpl and passes the boolean captured at
 * construction, not any value set afterwards.
 */
package com.miui.bubbles;

public final class MiuiBubblesFlagRunnable implements Runnable {
    public final BubbleController.MiuiBubblesImpl impl;
    public final boolean flag;


    public MiuiBubblesFlagRunnable(BubbleController.MiuiBubblesImpl miuiBubblesImpl, boolean flag) {
        this.impl = miuiBubblesImpl;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.impl.invokeStatusBarStateChanged(this.flag);
    }
}

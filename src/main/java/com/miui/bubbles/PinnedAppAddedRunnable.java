/*
 * Defers MiuiBubblesImpl.invokePinnedAppAdded for one bubble entry; the impl and entry are
 * captured together at construction and used unchanged when run.
 */
package com.miui.bubbles;

import com.miui.bubbles.data.BubbleEntry;

public final class PinnedAppAddedRunnable implements Runnable {
    public final BubbleController.MiuiBubblesImpl impl;
    public final BubbleEntry entry;


    public PinnedAppAddedRunnable(BubbleController.MiuiBubblesImpl miuiBubblesImpl, BubbleEntry bubbleEntry) {
        this.impl = miuiBubblesImpl;
        this.entry = bubbleEntry;
    }

    @Override
    public final void run() {
        this.impl.invokePinnedAppAdded(this.entry);
    }
}

/*
 * Defers MiuiBubblesImpl.invokeNotificationEntryAdd for one bubble entry; the impl and entry are
 * captured at construction, so the later call uses that pair.
 */
package com.miui.bubbles;

import com.miui.bubbles.data.BubbleEntry;

public final class MiuiBubblesEntryRunnable implements Runnable {
    public final BubbleController.MiuiBubblesImpl impl;
    public final BubbleEntry entry;


    public MiuiBubblesEntryRunnable(BubbleController.MiuiBubblesImpl miuiBubblesImpl, BubbleEntry bubbleEntry) {
        this.impl = miuiBubblesImpl;
        this.entry = bubbleEntry;
    }

    @Override
    public final void run() {
        this.impl.invokeNotificationEntryAdd(this.entry);
    }
}

package com.miui.gamebooster.customview;

import com.miui.soltezo.customview.VoiceItemListener;

/**
 * Runnable that passes the captured listener and position to
 * VoiceItemListener.announceItem.
 */
public final class PositionRunnable implements Runnable {
    public final VoiceItemListener listener;
    public final int position;

    public PositionRunnable(VoiceItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.announceItem(this.position);
    }
}

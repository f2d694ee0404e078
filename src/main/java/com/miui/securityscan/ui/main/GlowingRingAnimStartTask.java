/*
 * Runnable that passes its stored RingAnimatorListener to the static
 * RingAnimatorListener.triggerReload each time it runs; it keeps no other state.
 */
package com.miui.securityscan.ui.main;

public final class GlowingRingAnimStartTask implements Runnable {
    public final RingAnimatorListener animCallbacks;

    public GlowingRingAnimStartTask(RingAnimatorListener ringAnimatorListener) {
        this.animCallbacks = ringAnimatorListener;
    }

    @Override
    public final void run() {
        RingAnimatorListener.triggerReload(this.animCallbacks);
    }
}

/*
 * Runnable that passes its stored RingAnimatorListener to the static
 * RingAnimatorListener.triggerResume each time it runs; it keeps no other state.
 */
package com.miui.securityscan.ui.main;

public final class GlowingRingAnimEndTask implements Runnable {
    public final RingAnimatorListener animCallbacks;

    public GlowingRingAnimEndTask(RingAnimatorListener ringAnimatorListener) {
        this.animCallbacks = ringAnimatorListener;
    }

    @Override
    public final void run() {
        RingAnimatorListener.triggerResume(this.animCallbacks);
    }
}

/*
 * Runnable that passes its stored GlowingRingAnimView to the static
 * GlowingRingAnimView.restartView each time it runs.
 */
package com.miui.securityscan.ui.main;

public final class GlowingRingStartTask implements Runnable {
    public final GlowingRingAnimView view;

    public GlowingRingStartTask(GlowingRingAnimView glowingRingAnimView) {
        this.view = glowingRingAnimView;
    }

    @Override
    public final void run() {
        GlowingRingAnimView.restartView(this.view);
    }
}

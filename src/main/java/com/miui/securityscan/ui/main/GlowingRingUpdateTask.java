/*
 * Runnable that calls startScanning on its stored GlowingRingAnimView each time it runs.
 */
package com.miui.securityscan.ui.main;

public final class GlowingRingUpdateTask implements Runnable {
    public final GlowingRingAnimView view;

    public GlowingRingUpdateTask(GlowingRingAnimView glowingRingAnimView) {
        this.view = glowingRingAnimView;
    }

    @Override
    public final void run() {
        this.view.startScanning();
    }
}

/*
 * Runnable that, when run, tells the stored SurfaceStateListener to hide its background, and holds
 * no other state.
 */
package com.miui.antivirus.ui;

public final class AntivirusAnimRunnable implements Runnable {
    public final AntivirusAnimFrameLayout.SurfaceStateListener listener;

    public AntivirusAnimRunnable(AntivirusAnimFrameLayout.SurfaceStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.hideBackground();
    }
}

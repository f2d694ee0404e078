/*
 * Wraps a renderer so its refresh can be run anywhere a Runnable is accepted; each run calls
 * refresh once on the same renderer.
 */
package com.miui.blur.sdk.backdrop;

public final class BlurRefreshRunnable implements Runnable {
    public final BlurBackdropRenderer renderer;

    public BlurRefreshRunnable(BlurBackdropRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        this.renderer.refresh();
    }
}

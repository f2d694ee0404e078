package com.miui.firstaidkit.ui;

/**
 * Runs the captured listener's hideCoverIfScanning when this runnable is run.
 */
public final class FirstAidVideoRunnable implements Runnable {
    public final /* synthetic */ SurfaceListener surfaceListener;

    public /* synthetic */ FirstAidVideoRunnable(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public final void run() {
        this.surfaceListener.hideCoverIfScanning();
    }
}

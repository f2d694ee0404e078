package com.miui.firstaidkit.ui;

/**
 * Runs the captured listener's hideCoverIfScanning when this runnable is run.
 */
public final class FirstAidVideoRunnable implements Runnable {
    public final /* synthetic */ SurfaceListener f$0;

    public /* synthetic */ FirstAidVideoRunnable(SurfaceListener surfaceListener) {
        this.f$0 = surfaceListener;
    }

    @Override
    public final void run() {
        this.f$0.hideCoverIfScanning();
    }
}

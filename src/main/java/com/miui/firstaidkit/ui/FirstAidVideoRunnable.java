package com.miui.firstaidkit.ui;

/**
 * Passes the captured listener to SurfaceListener.runPending when this runnable is run.
 */
public final class FirstAidVideoRunnable implements Runnable {
    public final /* synthetic */ FirstAidVideoView.SurfaceListener f$0;

    public /* synthetic */ FirstAidVideoRunnable(FirstAidVideoView.SurfaceListener surfaceListener) {
        this.f$0 = surfaceListener;
    }

    @Override
    public final void run() {
        FirstAidVideoView.SurfaceListener.runPending(this.f$0);
    }
}

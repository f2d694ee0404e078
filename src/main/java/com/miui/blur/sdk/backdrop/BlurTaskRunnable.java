/*
 * Wraps a BlurRenderTask as a Runnable whose run calls execute on that task once per run.
 */
package com.miui.blur.sdk.backdrop;

public final class BlurTaskRunnable implements Runnable {
    public final BlurBackdropRenderer.BlurRenderTask task;

    public BlurTaskRunnable(BlurBackdropRenderer.BlurRenderTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.execute();
    }
}

package com.miui.networkassistant.ui.widget.expose;

/**
 * Runnable whose run calls runExpose on the held ExposeTargetRelativeLayout, so the call can go
 * wherever a Runnable is accepted.
 */
public final class ExposeTargetRelativeLayoutTask implements Runnable {
    public final ExposeTargetRelativeLayout layout;

    public ExposeTargetRelativeLayoutTask(ExposeTargetRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.runExpose();
    }
}

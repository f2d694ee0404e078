package com.miui.networkassistant.ui.widget.expose;

/**
 * Runnable whose run calls runExpose on the held ExposeTargetLinearLayout, so the call can go
 * wherever a Runnable is accepted.
 */
public final class ExposeTargetLinearLayoutTask implements Runnable {
    public final ExposeTargetLinearLayout layout;

    public ExposeTargetLinearLayoutTask(ExposeTargetLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.runExpose();
    }
}

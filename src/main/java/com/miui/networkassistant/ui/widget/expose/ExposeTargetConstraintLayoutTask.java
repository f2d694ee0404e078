package com.miui.networkassistant.ui.widget.expose;

/**
 * Runnable whose run calls runExpose on the held ExposeTargetConstraintLayout, so the call can go
 * wherever a Runnable is accepted.
 */
public final class ExposeTargetConstraintLayoutTask implements Runnable {
    public final ExposeTargetConstraintLayout layout;

    public ExposeTargetConstraintLayoutTask(ExposeTargetConstraintLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.runExpose();
    }
}

package com.miui.networkassistant.ui.widget.expose;

/**
 * Runnable whose run calls performExpose on the held ExposeViewHelper, so the call fits any
 * Runnable consumer.
 */
public final class ExposeViewHelperTask implements Runnable {
    public final ExposeViewHelper helper;

    public ExposeViewHelperTask(ExposeViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        helper.performExpose();
    }
}

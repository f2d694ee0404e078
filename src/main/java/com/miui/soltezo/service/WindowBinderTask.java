/*
 * Runnable that stores a window mode and passes it to the binder's handleWindowMode when run, so
 * the call can be posted for later execution.
 */
package com.miui.soltezo.service;

public final class WindowBinderTask implements Runnable {
    public final DockWindowManagerService.SolteZoWindowBinder binder;
    public final int mode;

    public WindowBinderTask(DockWindowManagerService.SolteZoWindowBinder binder, int mode) {
        this.binder = binder;
        this.mode = mode;
    }

    @Override
    public final void run() {
        binder.handleWindowMode(mode);
    }
}

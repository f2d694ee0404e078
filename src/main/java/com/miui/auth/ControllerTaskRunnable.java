/*
 * Runnable that calls SideFingerController.runTask with the controller captured at construction,
 * wherever it is posted.
 */
package com.miui.auth;

public final class ControllerTaskRunnable implements Runnable {
    public final SideFingerController controller;

    public ControllerTaskRunnable(SideFingerController sideFingerController) {
        this.controller = sideFingerController;
    }

    @Override
    public final void run() {
        SideFingerController.runTask(controller);
    }
}

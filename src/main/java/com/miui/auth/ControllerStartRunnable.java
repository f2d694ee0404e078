/*
 * Runnable that calls SideFingerController.runStart with the controller captured at construction,
 * wherever it is posted.
 */
package com.miui.auth;

public final class ControllerStartRunnable implements Runnable {
    public final SideFingerController controller;

    public ControllerStartRunnable(SideFingerController sideFingerController) {
        this.controller = sideFingerController;
    }

    @Override
    public final void run() {
        SideFingerController.runStart(controller);
    }
}

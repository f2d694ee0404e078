/*
 * When run, calls PasswordAndFingerController.onToastRequested with the controller supplied at
 * construction, on whatever thread posts it.
 */
package com.miui.auth;

public final class AuthControllerRunnable implements Runnable {
    public final PasswordAndFingerController controller;

    public AuthControllerRunnable(PasswordAndFingerController passwordAndFingerController) {
        this.controller = passwordAndFingerController;
    }

    @Override
    public final void run() {
        PasswordAndFingerController.onToastRequested(controller);
    }
}

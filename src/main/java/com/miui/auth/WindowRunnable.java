/*
 * Runnable adapter whose run passes its held controller to
 * PasswordAndFingerController2.callShowPasswordToast.
 */
package com.miui.auth;

public final class WindowRunnable implements Runnable {
    public final PasswordAndFingerController2 controller;

    public WindowRunnable(PasswordAndFingerController2 passwordAndFingerController2) {
        this.controller = passwordAndFingerController2;
    }

    public final void run() {
        PasswordAndFingerController2.callShowPasswordToast(this.controller);
    }
}

/*
 * Click adapter that forwards the clicked view, with its held controller, to
 * PasswordAndFingerController2.callOnForgotClicked.
 */
package com.miui.auth;

import android.view.View;

public final class WindowClickListener implements View.OnClickListener {
    public final PasswordAndFingerController2 controller;

    public WindowClickListener(PasswordAndFingerController2 passwordAndFingerController2) {
        this.controller = passwordAndFingerController2;
    }

    public final void onClick(View view) {
        PasswordAndFingerController2.callOnForgotClicked(this.controller, view);
    }
}

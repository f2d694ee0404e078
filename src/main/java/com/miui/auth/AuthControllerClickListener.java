/*
 * View click adapter that hands the captured controller and the clicked view to the static
 * PasswordAndFingerController.onForgotClick.
 */
package com.miui.auth;

import android.view.View;

public final class AuthControllerClickListener implements View.OnClickListener {
    public final PasswordAndFingerController controller;

    public AuthControllerClickListener(PasswordAndFingerController passwordAndFingerController) {
        this.controller = passwordAndFingerController;
    }

    @Override
    public final void onClick(View view) {
        PasswordAndFingerController.onForgotClick(controller, view);
    }
}

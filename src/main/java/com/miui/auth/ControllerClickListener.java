/*
 * View click adapter that passes the captured SideFingerController and the clicked view to the
 * static SideFingerController.handleClick.
 */
package com.miui.auth;

import android.view.View;

public final class ControllerClickListener implements View.OnClickListener {
    public final SideFingerController controller;

    public ControllerClickListener(SideFingerController sideFingerController) {
        this.controller = sideFingerController;
    }

    @Override
    public final void onClick(View view) {
        SideFingerController.handleClick(controller, view);
    }
}

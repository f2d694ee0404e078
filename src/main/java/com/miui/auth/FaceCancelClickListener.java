/*
 * Click adapter that passes the clicked view and its held controller to
 * FaceAndFingerController.onCancelClickedFor.
 */
package com.miui.auth;

import android.view.View;

public final class FaceCancelClickListener implements View.OnClickListener {
    public final FaceAndFingerController controller;

    public FaceCancelClickListener(FaceAndFingerController faceAndFingerController) {
        this.controller = faceAndFingerController;
    }

    public final void onClick(View view) {
        FaceAndFingerController.onCancelClickedFor(this.controller, view);
    }
}

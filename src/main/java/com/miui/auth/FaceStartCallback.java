/*
 * Runnable adapter whose run hands its held controller to
 * FaceAndFingerController.startFaceListeningFor.
 */
package com.miui.auth;

public final class FaceStartCallback implements Runnable {
    public final FaceAndFingerController controller;

    public FaceStartCallback(FaceAndFingerController faceAndFingerController) {
        this.controller = faceAndFingerController;
    }

    public final void run() {
        FaceAndFingerController.startFaceListeningFor(this.controller);
    }
}

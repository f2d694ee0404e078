/*
 * Runnable adapter whose run hands its held controller to
 * FaceAndFingerController.releaseFaceManagerFor.
 */
package com.miui.auth;

public final class FaceStopCallback implements Runnable {
    public final FaceAndFingerController controller;

    public FaceStopCallback(FaceAndFingerController faceAndFingerController) {
        this.controller = faceAndFingerController;
    }

    public final void run() {
        FaceAndFingerController.releaseFaceManagerFor(this.controller);
    }
}

/*
 * Captures a GameBoxVisionEnhanceUtils instance and an int mode, so the static applyMode call on
 * them can run later on whatever thread runs this.
 */
package com.miui.soltezo.utils;

public final class VisionEnhanceRunnable implements Runnable {
    public final GameBoxVisionEnhanceUtils visionUtils;
    public final int mode;

    public VisionEnhanceRunnable(GameBoxVisionEnhanceUtils gameBoxVisionEnhanceUtils, int i) {
        this.visionUtils = gameBoxVisionEnhanceUtils;
        this.mode = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GameBoxVisionEnhanceUtils.applyMode(this.visionUtils, this.mode);
    }
}

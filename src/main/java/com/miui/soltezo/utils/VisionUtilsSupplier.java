package com.miui.soltezo.utils;

import functions.NoArgFunction;

/**
 * Holds a ProtectEyeManager from construction and defers its getManagerFor call until invoke,
 * returning that result each time.
 */
public final class VisionUtilsSupplier implements NoArgFunction {
    public final ProtectEyeManager visionUtils;

    public VisionUtilsSupplier(ProtectEyeManager protectEyeManager) {
        this.visionUtils = protectEyeManager;
    }

    @Override // functions.NoArgFunction
    public final Object invoke() {
        return this.visionUtils.getManagerFor();
    }
}

package com.miui.soltezo.aihelper;

import functions.NoArgFunction;

/**
 * Waits until invoke() is called before running GameToolBox2BuryPoint.detectVersionStatus().
 */
public final class VersionStatusSupplier implements NoArgFunction {
    @Override // function.NoArgFunction
    public final Object invoke() {
        return GameToolBox2BuryPoint.detectVersionStatus();
    }
}

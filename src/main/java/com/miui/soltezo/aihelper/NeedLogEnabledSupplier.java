package com.miui.soltezo.aihelper;

import functions.NoArgFunction;

/**
 * Waits until invoke() is called before reading GameToolBox2BuryPoint.needLogEnabled().
 */
public final class NeedLogEnabledSupplier implements NoArgFunction {
    @Override // function.NoArgFunction
    public final Object invoke() {
        return GameToolBox2BuryPoint.needLogEnabled();
    }
}

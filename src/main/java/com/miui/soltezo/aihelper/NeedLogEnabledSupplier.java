package com.miui.soltezo.aihelper;

import function.NoArgFunction;

/**
 * Waits until invoke() is called before reading GameToolBox2BuryPoint.needLogEnabled().
 */
public final class NeedLogEnabledSupplier implements NoArgFunction {
    @Override // function.NoArgFunction
    public final Object invoke() {
        return GameToolBox2BuryPoint.needLogEnabled();
    }
}

package com.miui.soltezo.aihelper;

import functions.NoArgFunction;

/**
 * Waits until invoke() is called before looking up GameToolBox2BuryPoint.sharedContext().
 */
public final class SharedContextSupplier implements NoArgFunction {
    @Override // function.NoArgFunction
    public final Object invoke() {
        return GameToolBox2BuryPoint.sharedContext();
    }
}

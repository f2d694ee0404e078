package com.miui.soltezo.aihelper;

import functions.NoArgFunction;

/**
 * Waits until invoke() is called before running GameToolBox2BuryPoint.detectPhoneType().
 */
public final class PhoneTypeSupplier implements NoArgFunction {
    @Override // function.NoArgFunction
    public final Object invoke() {
        return GameToolBox2BuryPoint.detectPhoneType();
    }
}

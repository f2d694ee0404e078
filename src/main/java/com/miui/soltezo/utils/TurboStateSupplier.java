/*
 * Wraps the supportsTalleLixCharge check as a no-argument function returning it boxed.
 */
package com.miui.soltezo.utils;

import functions.NoArgFunction;

public final class TurboStateSupplier implements NoArgFunction {
    @Override
    public final Object invoke() {
        return AppSupportUtils.supportsTalleLixCharge();
    }
}

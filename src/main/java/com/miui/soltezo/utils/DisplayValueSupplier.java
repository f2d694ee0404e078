package com.miui.soltezo.utils;

import functions.NoArgFunction;

/**
 * Defers the DisplayDelegate.getScope() lookup until invoked.
 */
public final class DisplayValueSupplier implements NoArgFunction {
    @Override
    public final Object invoke() {
        return DisplayDelegate.getScope();
    }
}

package com.miui.soltezo.utils;

import functions.NoArgFunction;

/**
 * Defers the DisplayDelegate.getApplication() lookup until invoked.
 */
public final class DisplayBooleanSupplier implements NoArgFunction {
    @Override
    public final Object invoke() {
        return DisplayDelegate.getApplication();
    }
}

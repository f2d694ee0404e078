package com.miui.soltezo.utils;

import com.miui.securitycenter.Application;

import functions.NoArgFunction;

/**
 * Defers the application lookup of DialogActionHelper until invoked.
 */
public final class DisplayBooleanSupplier implements NoArgFunction {
    @Override
    public final Object invoke() {
        return Application.getInstance();
    }
}

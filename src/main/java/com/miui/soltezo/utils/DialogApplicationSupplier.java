package com.miui.soltezo.utils;

import functions.NoArgFunction;

/**
 * Defers the DialogActionHelper.getSecurityApplication() lookup until invoked.
 */
public final class DialogApplicationSupplier implements NoArgFunction {
    @Override
    public final Object invoke() {
        return DialogActionHelper.getSecurityApplication();
    }
}

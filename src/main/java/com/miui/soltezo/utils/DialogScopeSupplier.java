package com.miui.soltezo.utils;

import functions.NoArgFunction;

/**
 * Defers the DialogActionHelper.getMainScope() lookup until invoked.
 */
public final class DialogScopeSupplier implements NoArgFunction {
    @Override
    public final Object invoke() {
        return DialogActionHelper.getMainScope();
    }
}

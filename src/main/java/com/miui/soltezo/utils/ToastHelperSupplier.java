/*
 * Calls GameBoxToastHelper.createQueue on every invoke and returns its result.
 */
package com.miui.soltezo.utils;

import functions.NoArgFunction;

public final class ToastHelperSupplier implements NoArgFunction {
    @Override // functions.NoArgFunction
    public final Object invoke() {
        return GameBoxToastHelper.createQueue();
    }
}

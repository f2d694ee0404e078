/*
 * Adapts createResultIcon of RevertResultActivity to NoArgFunction. invoke calls it and returns
 * its result as Object, caching nothing.
 */
package com.miui.networkassistant.ui.revert;

import functions.NoArgFunction;

public final class RevertResultIconSupplier implements NoArgFunction {
    public final RevertResultActivity activity;

    public RevertResultIconSupplier(RevertResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createResultIcon();
    }
}

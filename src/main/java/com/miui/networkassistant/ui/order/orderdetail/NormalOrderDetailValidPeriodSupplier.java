/*
 * Calls createValidPeriod on the wrapped activity for every invoke and hands its result back as
 * Object, adding no logic of its own.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailValidPeriodSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailValidPeriodSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createValidPeriod();
    }
}

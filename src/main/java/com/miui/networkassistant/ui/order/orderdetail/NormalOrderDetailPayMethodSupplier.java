/*
 * Calls createPayMethod on the held activity whenever invoke runs and returns the result as it is.
 * The final activity reference never changes after construction.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailPayMethodSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailPayMethodSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createPayMethod();
    }
}

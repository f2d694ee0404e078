/*
 * Exposes the activity's createOrderNumber as a NoArgFunction. Every invoke calls the activity
 * method again, so repeated calls repeat whatever work it does.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailOrderNumberSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailOrderNumberSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createOrderNumber();
    }
}

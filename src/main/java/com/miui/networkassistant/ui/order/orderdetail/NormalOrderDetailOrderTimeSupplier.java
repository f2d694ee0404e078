/*
 * Supplies the order time by delegating invoke to the activity's createOrderTime. The result is
 * returned widened to Object, and the activity is fixed at construction.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailOrderTimeSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailOrderTimeSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createOrderTime();
    }
}

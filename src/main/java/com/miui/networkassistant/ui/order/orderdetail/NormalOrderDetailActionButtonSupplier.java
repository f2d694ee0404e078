/*
 * Adapts BhNormalOrderDetailActivity to NoArgFunction. Each invoke call runs the activity's
 * createActionButton and returns that result unchanged, typed only as Object.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailActionButtonSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailActionButtonSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createActionButton();
    }
}

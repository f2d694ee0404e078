/*
 * Binds createLoadingView of a BhNormalOrderDetailActivity to the no-argument invoke method. It
 * returns the activity's result as Object and stores nothing itself.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailLoadingViewSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailLoadingViewSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createLoadingView();
    }
}

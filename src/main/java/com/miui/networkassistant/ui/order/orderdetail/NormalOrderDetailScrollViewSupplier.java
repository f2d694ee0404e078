/*
 * Adapts createScrollView of the order detail activity to NoArgFunction. invoke delegates to it
 * and returns its result, storing nothing between calls.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailScrollViewSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailScrollViewSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createScrollView();
    }
}

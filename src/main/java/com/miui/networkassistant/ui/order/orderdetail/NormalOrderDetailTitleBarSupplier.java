/*
 * Wraps createTitleBar of the order detail activity so it can be passed around as a NoArgFunction.
 * invoke simply returns the activity's result.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailTitleBarSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailTitleBarSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createTitleBar();
    }
}

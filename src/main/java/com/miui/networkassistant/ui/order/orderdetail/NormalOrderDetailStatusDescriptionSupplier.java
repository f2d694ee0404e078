/*
 * Produces the status description by calling the activity's createStatusDescription each time
 * invoke runs. It returns that result to the caller, typed as Object.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailStatusDescriptionSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailStatusDescriptionSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createStatusDescription();
    }
}

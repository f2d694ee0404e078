/*
 * Delegates invoke to createStatusIcon on the held BhNormalOrderDetailActivity and returns its
 * result as Object. There is no caching or checking here.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailStatusIconSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailStatusIconSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createStatusIcon();
    }
}

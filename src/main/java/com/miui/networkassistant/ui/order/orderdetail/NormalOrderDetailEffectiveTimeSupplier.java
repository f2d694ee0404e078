/*
 * Each invoke call forwards to createEffectiveTime on the wrapped activity and returns its value
 * untouched, so this supplier keeps nothing between calls.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailEffectiveTimeSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailEffectiveTimeSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createEffectiveTime();
    }
}

/*
 * Exposes createLoadingView of BhOrderListActivity through NoArgFunction. Each invoke calls it
 * again and returns what it gives back.
 */
package com.miui.networkassistant.ui.order.orderlist;

import functions.NoArgFunction;

public final class OrderListLoadingViewSupplier implements NoArgFunction {
    public final BhOrderListActivity activity;

    public OrderListLoadingViewSupplier(BhOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createLoadingView();
    }
}

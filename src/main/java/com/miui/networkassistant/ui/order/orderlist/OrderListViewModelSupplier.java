/*
 * Wraps createViewModel of the order list activity behind NoArgFunction. Each invoke repeats the
 * call and returns its result as Object.
 */
package com.miui.networkassistant.ui.order.orderlist;

import functions.NoArgFunction;

public final class OrderListViewModelSupplier implements NoArgFunction {
    public final BhOrderListActivity activity;

    public OrderListViewModelSupplier(BhOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createViewModel();
    }
}

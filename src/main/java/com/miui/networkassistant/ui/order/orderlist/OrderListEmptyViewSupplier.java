/*
 * Delegates invoke to the order list activity's createEmptyView and returns the result as Object,
 * without caching it between calls.
 */
package com.miui.networkassistant.ui.order.orderlist;

import functions.NoArgFunction;

public final class OrderListEmptyViewSupplier implements NoArgFunction {
    public final BhOrderListActivity activity;

    public OrderListEmptyViewSupplier(BhOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createEmptyView();
    }
}

/*
 * invoke calls createRecyclerView on the stored order list activity and returns its result
 * unchanged, typed as Object to fit the NoArgFunction contract.
 */
package com.miui.networkassistant.ui.order.orderlist;

import functions.NoArgFunction;

public final class OrderListRecyclerViewSupplier implements NoArgFunction {
    public final BhOrderListActivity activity;

    public OrderListRecyclerViewSupplier(BhOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createRecyclerView();
    }
}

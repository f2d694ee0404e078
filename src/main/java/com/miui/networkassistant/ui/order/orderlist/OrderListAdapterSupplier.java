/*
 * Turns createAdapter of BhOrderListActivity into a NoArgFunction. invoke calls it on the stored
 * activity and returns its result as Object.
 */
package com.miui.networkassistant.ui.order.orderlist;

import functions.NoArgFunction;

public final class OrderListAdapterSupplier implements NoArgFunction {
    public final BhOrderListActivity activity;

    public OrderListAdapterSupplier(BhOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createAdapter();
    }
}

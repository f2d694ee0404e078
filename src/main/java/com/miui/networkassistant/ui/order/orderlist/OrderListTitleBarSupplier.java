/*
 * Delegates invoke to createTitleBar on the order list activity and returns that result as Object.
 * Nothing is stored besides the activity.
 */
package com.miui.networkassistant.ui.order.orderlist;

import functions.NoArgFunction;

public final class OrderListTitleBarSupplier implements NoArgFunction {
    public final BhOrderListActivity activity;

    public OrderListTitleBarSupplier(BhOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createTitleBar();
    }
}
